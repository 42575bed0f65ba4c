/*
 * Tests the validation dialog on rows inserted straight into the UG base. The first test seeds two
 * competências with the same faults and expects only month 1 to be reported. It then adds the
 * missing vantagem and the vínculo–ato link and expects a clean result. The second test leaves
 * links empty and expects one ": fica fora" line for each row the views drop.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static br.gov.pe.tce.sagres.Teste.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.Teste;
import br.gov.pe.tce.sagres.gui.Principal;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Test;

public class OpeValidacaoTest {

    @Test
    public void listaFolhaSemCodigoEAtoNaoPermitido() throws Exception {
	Principal p = Teste.novaSessao();
	// Ato 50 is allowed for vínculo 11 only.
	Object vinculo10 = sql("ug", "SELECT ID_TIPOVINCULO FROM TCE.TIPO_VINCULO WHERE NU_TIPOVINCULO = 10");
	// Month 2 repeats every fault, but the expected text names only M1, so rows of another
	// competência must be ignored.
	for (int mes = 1; mes <= 2; mes++) {
	    ins("SERVIDOR_PENSIONISTA", "ID_SERVIDOR, NU_MATRICULA, ID_CODIGOUF, ID_UGESTORA", mes, mes, "M" + mes, 1,
		    1);
	    ins("CARGO", "ID_CARGO, ID_UGESTORA", mes, mes, 1);
	    ins("LOTACAO", "ID_LOTACAO", mes, mes);
	    ins("CLASSE_NIVEL_FAIXA", "ID_CLASSENIVELFAIXA", mes, mes);
	    ins("FOLHA_PAGAMENTO", "ID_FOLHAPAGAMENTO, ID_SERVIDOR, ID_CARGO, DT_MESFOLHA, DT_ANOFOLHA, ID_UGESTORA",
		    mes, mes, mes, mes, mes, 2013, 1);
	    ins("CODIGO_VANTAGEM_DESCONTO", "ID_CODIGOVANTAGEMDESCONTO, NU_CODIGO, ST_OBRIGRATORIO", mes, mes,
		    "C" + mes, 1);
	    // The values after the month are the date, servidor, UG, ato 50, vínculo 10, and the
	    // lotação and classe of the same month.
	    ins("HISTORICO_FUNCIONAL", "DT_MOVIMENTACAO, ID_SERVIDOR, ID_UGESTORA, ID_TIPOATOPESSOAL, ID_TIPOVINCULO, "
		    + "ID_LOTACAO, ID_CLASSENIVELFAIXA", mes, "2013-01-10", mes, 1, 50, vinculo10, mes, mes);
	}
	assertEquals("Folha 1/2013 da matrícula M1: falta o código obrigatório C1\nHistórico funcional da "
		+ "matrícula M1 de 2013-01-10: o ato 50 não é permitido para o vínculo 10\n", valida(p));
	ins("VANTAGEM_DESCONTO", "ID_FOLHAPAGAMENTO, ID_CODIGOVANTAGEMDESCONTO", 1, 1, 1);
	// Allowing ato 50 for vínculo 10 clears the second message; the vantagem inserted above clears
	// the first.
	sql("ug", "INSERT INTO TCE.VINCULO_ATOPESSOAL VALUES (50, ?)", vinculo10);
	assertEquals("Nenhuma inconsistência encontrada.", valida(p));
    }

    @Test
    public void listaOQueAsViewsDeixamDeFora() throws Exception {
	Principal p = Teste.novaSessao();
	// Servidor 9 has no UF; folha 7 below has no servidor or cargo, its vantagem has no código,
	// and the históricos leave the remaining links empty.
	ins("SERVIDOR_PENSIONISTA", "ID_SERVIDOR, NU_MATRICULA, ID_UGESTORA", 1, 9, "M9", 1);
	ins("FOLHA_PAGAMENTO", "ID_FOLHAPAGAMENTO, DT_MESFOLHA, DT_ANOFOLHA, ID_UGESTORA", 1, 7, 1, 2013, 1);
	ins("VANTAGEM_DESCONTO", "ID_FOLHAPAGAMENTO", 1, 7);
	ins("HISTORICO_FUNCIONAL", "DT_MOVIMENTACAO, ID_SERVIDOR, ID_UGESTORA", 1, "2013-01-10", 9, 1);
	ins("HISTORICO_PESSOAL", "DT_ALTERACAO, ID_SERVIDOR", 1, "2013-01-10", 9);
	String texto = valida(p);
	for (String falta : List.of("M9 sem UF", "7) sem servidor", "7) sem cargo", "sem código", "sem ato",
		"sem lotação", "sem classe", "10 sem UF")) {
	    assertTrue(texto, texto.contains(falta));
	}
	// Nine pieces mean eight ": fica fora" lines, one for each expected fault.
	assertEquals(9, texto.split(": fica fora").length);
    }

    /** A row of competência month/2013; the first value is the month. */
    private static void ins(String tabela, String colunas, Object... valores) throws Exception {
	// One placeholder per value after the fixed year; for example ins("LOTACAO", "ID_LOTACAO", 1,
	// 1) binds month 1 and id 1 to VALUES (2013, ?, ?).
	sql("ug", "INSERT INTO TCE." + tabela + " (DT_ANOREFERENCIA, DT_MESREFERENCIA, " + colunas + ") VALUES (2013"
		+ ", ?".repeat(valores.length) + ")", valores);
    }

    private static String valida(Principal p) throws Exception {
	Teste.menu(p, "Validar dados cadastrados");
	JDialog d = Teste.espera(JDialog.class, "Validação");
	// Clicks and reads in the same EDT task, so the text is whatever the click handler wrote
	// before returning; the dialog is disposed so the next call opens a new one.
	return Teste.naEDT(() -> {
	    Teste.clica(d, "Validar");
	    String texto = Teste.acha(d, JTextArea.class, 0).getText();
	    d.dispose();
	    return texto;
	});
    }
}

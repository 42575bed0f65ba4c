/*
 * Checks that treating data deletes only the logged-in UG's competência and that the text files
 * can then be imported again. It seeds linked rows in five tables and a código still in use, then
 * imports once. It declines and then accepts the confirmation, and compares the deletion log, the
 * remaining ids and a second import summary with the first.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static br.gov.pe.tce.sagres.Teste.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.Teste;
import br.gov.pe.tce.sagres.gui.Principal;

import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class OpeTratamentoDadosTest {

    /** Table, id, and what ties a row to the UG or to the parent of the same id. */
    private static final String[] TABELAS = { "CARGO CARGO UGESTORA", "CLASSE_NIVEL_FAIXA CLASSENIVELFAIXA CARGO",
	    "FOLHA_PAGAMENTO FOLHAPAGAMENTO UGESTORA", "VANTAGEM_DESCONTO VANTAGEMDESCONTO FOLHAPAGAMENTO",
	    "LOTACAO LOTACAO UGESTORAADM" };

    /**
     * Runs the import of the files in Teste.pasta on the EDT and then resets the static
     * OpeImportacao.opeImportacao, so the second call in the test starts from the same static
     * state as the first.
     */
    private static String le() throws Exception {
	String resumo = Teste.naEDT(() -> new OpeImportacao(new JDialog()).executa(Teste.pasta.toFile()));
	OpeImportacao.opeImportacao = null;
	return resumo;
    }

    @Test
    public void excluiSoACompetenciaDaUGDepoisDoSimEOsArquivosSeLeemDeNovo() throws Exception {
	Principal p = Teste.novaSessao();
	// Rows 1: the UG and competência logged in; 2: competência 2/2013; 3: UG 2.
	for (int id = 1; id <= 3; id++) {
	    // id / 3 + 1 gives UG 1 for ids 1 and 2 and UG 2 for id 3.
	    sql("ug", "INSERT INTO TCE.UGESTORAADM (ID_UGESTORAADM, ID_UGESTORA) VALUES (?, ?)", id, id / 3 + 1);
	    for (String tabela : TABELAS) {
		String[] t = tabela.split(" ");
		// The month is 2 only for id 2; the parent column takes the UG when it is UGESTORA and
		// otherwise the parent row with the same id.
		sql("ug", "INSERT INTO TCE." + t[0] + " (ID_" + t[1] + ", DT_ANOREFERENCIA, DT_MESREFERENCIA, ID_"
			+ t[2] + ") VALUES (?, 2013, ?, ?)", id, id == 2 ? 2 : 1,
			t[2].equals("UGESTORA") ? id / 3 + 1 : id);
	    }
	}
	// A código of the competência that UG 2's vantagem uses, and two read from a file.
	sql("ug", "INSERT INTO TCE.CODIGO_VANTAGEM_DESCONTO (ID_CODIGOVANTAGEMDESCONTO, DT_ANOREFERENCIA, "
		+ "DT_MESREFERENCIA, NU_CODIGO) VALUES (100, 2013, 1, '900')");
	sql("ug", "UPDATE TCE.VANTAGEM_DESCONTO SET ID_CODIGOVANTAGEMDESCONTO = 100 WHERE ID_VANTAGEMDESCONTO = 3");
	Files.write(Teste.pasta.resolve("VIEW_CODIGO_VANTAGEM_DESCONTO.txt"), List.of("NUMERO|TIPOVANTAGEMDESCONTO",
		"001|V", "101|D"));
	String lido = le();
	Teste.menu(p, "Tratamento de Dados");
	JDialog d = Teste.espera(JDialog.class, "Tratamento");
	JTextArea area = Teste.acha(d, JTextArea.class, 0);
	// Clicked through invokeLater because the confirmation it opens is modal; Teste.responde
	// answers it from this thread and returns its message.
	SwingUtilities.invokeLater(() -> Teste.clica(d, "Tratar dados"));
	Teste.responde(JOptionPane.NO_OPTION);
	assertEquals("", Teste.naEDT(() -> area.getText()));

	SwingUtilities.invokeLater(() -> Teste.clica(d, "Tratar dados"));
	assertTrue(Teste.responde(JOptionPane.YES_OPTION).contains("competência 1/2013"));
	String texto = Teste.naEDT(() -> area.getText());
	assertTrue(texto.startsWith("VANTAGEM_DESCONTO: 1 linha"));
	// Six pieces mean five occurrences, one deleted row for each table in TABELAS.
	assertEquals(6, texto.split(": 1 linha").length);
	assertTrue(texto.endsWith("CODIGO_VANTAGEM_DESCONTO: 2 linha(s) excluída(s)\n"));
	for (String tabela : TABELAS) {
	    String[] t = tabela.split(" ");
	    // Only row 1 is gone, so the ids left add up to 2 + 3 = 5.
	    assertEquals(tabela, 5, sql("ug", "SELECT SUM(ID_" + t[1] + ") FROM TCE." + t[0]));
	}
	assertEquals(lido, le());
	// Código 100 plus the two read again from the file.
	assertEquals(3, sql("ug", "SELECT COUNT(*) FROM TCE.CODIGO_VANTAGEM_DESCONTO WHERE DT_MESREFERENCIA = 1"));
	Teste.naEDT(d::dispose);
    }
}

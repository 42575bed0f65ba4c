package br.gov.pe.tce.sagres.gui.operacional;

import static br.gov.pe.tce.sagres.Teste.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.gov.pe.tce.sagres.Teste;
import br.gov.pe.tce.sagres.gui.Principal;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class OpeImportacaoTest {

    /**
     * Writes into Teste.pasta, the folder that also holds the bases and that the import is pointed
     * at.
     */
    private static void grava(String tipo, String... linhas) throws Exception {
	Files.write(Teste.pasta.resolve("VIEW_" + tipo + ".txt"), List.of(linhas));
    }

    @Test
    public void leOsArquivosDaPastaERecusaAMatriculaDesconhecida() throws Exception {
	Principal p = Teste.novaSessao();
	// Gives UG 1 the administrative code 01 that the lotação file refers to.
	sql("ug", "INSERT INTO TCE.UGESTORAADM (NU_CODUGESTORAADM, ID_UGESTORA) VALUES ('01', 1)");
	grava("LOTACAO", "CODIGO|NOMECLATURA|NUMEROUGADM", "L1|Sede|01");
	grava("CARGO", "NUMERO|NOME", "C1|Analista");
	grava("SERVIDOR_PENSIONISTA", "MATRICULA|NOME|ESTADO", "1|Ana|PE", "2|Rui|PE");
	grava("FOLHA_PAGAMENTO", "MATRICULA|NUMEROCARGO|MESFOLHA|ANOFOLHA", "1|C1|1|2013", "2|C1|1|2013", "9|C1|1|2013");
	grava("CODIGO_VANTAGEM_DESCONTO", "NUMERO|TIPOVANTAGEMDESCONTO", "100|V", "200|D");
	grava("VANTAGEM_DESCONTO", "MATRICULA|NUMEROCARGO|MESFOLHA|ANOFOLHA|CODIGOCODIGOVANTAGEMDESCONTO|VL_VANTAGEMDESCONTO",
		"1|C1|1|2013|100|1500.00", "1|C1|1|2013|200|150", "2|C1|1|2013|100|900", "2|C1|1|2013|200|90");
	Teste.menu(p, "Ler Arquivos Intermediários");
	JDialog d = Teste.espera(JDialog.class, "Importação");
	String resumo = Teste.naEDT(() -> {
	    Teste.acha(d, JTextField.class, 0).setText(Teste.pasta.toString());
	    Teste.clica(d, "Ler Arquivos");
	    return Teste.acha(d, JTextArea.class, 0).getText();
	});
	assertEquals("VIEW_LOTACAO.txt: 1 lidas, 1 gravadas\nVIEW_CARGO.txt: 1 lidas, 1 gravadas\n"
		+ "VIEW_SERVIDOR_PENSIONISTA.txt: 2 lidas, 2 gravadas\nVIEW_CODIGO_VANTAGEM_DESCONTO.txt: 2 lidas, 2 gravadas\n"
		+ "VIEW_FOLHA_PAGAMENTO.txt: 3 lidas, 2 gravadas\n  linha 4: MATRICULA não encontrado: 9\n"
		+ "VIEW_VANTAGEM_DESCONTO.txt: 4 lidas, 4 gravadas\n", resumo);
	// Matrícula 2 has 900 and 90, which sum to 990.00.
	assertEquals(new BigDecimal("990.00"), sql("ug", "SELECT SUM(v.VL_VANTAGEMDESCONTO) FROM TCE.VANTAGEM_DESCONTO v "
		+ "JOIN TCE.FOLHA_PAGAMENTO f ON v.ID_FOLHAPAGAMENTO = f.ID_FOLHAPAGAMENTO JOIN TCE.SERVIDOR_PENSIONISTA s "
		+ "ON f.ID_SERVIDOR = s.ID_SERVIDOR WHERE s.NU_MATRICULA = '2' AND f.ID_UGESTORA = 1 AND v.DT_MESREFERENCIA = 1"));
	Teste.naEDT(d::dispose);
	assertNull(Teste.naEDT(() -> OpeImportacao.opeImportacao));
    }

    @Test
    public void ligaSoAoCodigoDaUGEDaCompetenciaEGravaAsLinhasBoas() throws Exception {
	Teste.novaSessao();
	sql("ug", "INSERT INTO TCE.UGESTORA (NU_UGESTORA) VALUES ('2')");
	// 7 matches UG 1 in 1/2013; 8 is of another UG and 9 of another year.
	sql("ug", "INSERT INTO TCE.SERVIDOR_PENSIONISTA (NU_MATRICULA, ID_UGESTORA, DT_ANOREFERENCIA, DT_MESREFERENCIA) "
		+ "VALUES ('7', 1, 2013, 1), ('8', 2, 2013, 1), ('9', 1, 2012, 1)");
	grava("DEPENDENTE", "NOME|MATRICULA|DATANASCIMENTO", "A|7|05/03/2000", "B|8|", "C|9|", "D|7|31/02/2000", "E||");
	// executa is called directly with a bare JDialog and returns the summary; the static reference
	// is then cleared so that it does not carry into other tests.
	String resumo = Teste.naEDT(() -> new OpeImportacao(new JDialog()).executa(Teste.pasta.toFile()));
	OpeImportacao.opeImportacao = null;
	// A and E are saved: E, with no matrícula and no date, is not refused, while 31/02/2000 is
	// refused rather than rolled over into March.
	assertEquals("VIEW_DEPENDENTE.txt: 5 lidas, 2 gravadas\n  linha 3: MATRICULA não encontrado: 8\n"
		+ "  linha 4: MATRICULA não encontrado: 9\n  linha 5: valor inválido em DATANASCIMENTO: 31/02/2000\n", resumo);
	assertEquals("7", sql("ug", "SELECT s.NU_MATRICULA FROM TCE.DEPENDENTE d JOIN TCE.SERVIDOR_PENSIONISTA s "
		+ "ON d.ID_SERVIDOR = s.ID_SERVIDOR WHERE d.DT_NASCIMENTO = '2000-03-05' AND d.ID_UGESTORA = 1"));
    }
}

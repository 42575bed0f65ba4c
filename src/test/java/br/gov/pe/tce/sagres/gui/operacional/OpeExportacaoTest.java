/*
 * Checks that generating the files for the TCE writes 22 pipe-separated files into the chosen
 * folder, holding only the rows of the session's UG and competence, and that closing the dialog
 * clears OpeExportacao.opeExportacao.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static br.gov.pe.tce.sagres.Teste.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.Teste;
import br.gov.pe.tce.sagres.gui.Principal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class OpeExportacaoTest {

    /**
     * Runs on the EDT and reads the summary right after the click, so the generation must finish
     * within the click.
     */
    private static String gera(JDialog d, String pasta) throws Exception {
	return Teste.naEDT(() -> {
	    Teste.acha(d, JTextField.class, 0).setText(pasta);
	    Teste.clica(d, "Gerar Arquivos");
	    return Teste.acha(d, JTextArea.class, 0).getText();
	});
    }

    @Test
    public void geraUmArquivoPorViewComAsLinhasDaUGEDaCompetencia() throws Exception {
	Principal p = Teste.novaSessao();
	sql("ug", "INSERT INTO TCE.CARGO (NU_CODIGO, NO_CARGO, ID_UGESTORA, DT_ANOREFERENCIA, DT_MESREFERENCIA) "
		+ "VALUES ('C1', 'Analista', 1, 2013, 1), ('C2', 'Outro mês', 1, 2013, 2), ('C3', 'Outra UG', 2, 2013, 1)");
	sql("ug", "INSERT INTO TCE.CLASSE_NIVEL_FAIXA (NU_CLASSENIVELFAIXA, ID_CARGO, DT_ANOREFERENCIA, DT_MESREFERENCIA) "
		+ "VALUES ('A', 1, 2013, 1), ('B', 3, 2013, 1)");
	sql("ug", "INSERT INTO TCE.SERVIDOR_PENSIONISTA (NU_MATRICULA, DT_NASCIMENTO, ID_CODIGOUF, ID_UGESTORA, "
		+ "DT_ANOREFERENCIA, DT_MESREFERENCIA) VALUES ('1', '1980-03-05', 17, 1, 2013, 1)");
	Path pasta = Files.createDirectory(Teste.pasta.resolve("tce"));
	Teste.menu(p, "Gerar Informações para o TCE");
	JDialog d = Teste.espera(JDialog.class, "Exportação");
	// A blank folder name counts as none chosen.
	assertEquals("Nenhuma pasta selecionada: nada foi feito.", gera(d, " "));
	String resumo = gera(d, pasta.toString());
	// C2 is of month 2 and C3 of UG 2, so only C1 and its one faixa are expected.
	assertTrue(resumo.contains("VIEW_CARGO.txt: 1 linha(s)\nVIEW_CLASSE_NIVEL_FAIXA.txt: 1 linha(s)\n"));
	assertEquals(22, pasta.toFile().list().length);
	// A header of column names, then one row, with null columns left empty between the pipes.
	assertEquals(List.of("ID|ANOREFERENCIA|MESREFERENCIA|NUMERO|NOME|CARGAHORARIA|IDTIPOESCOLARIDADE|IDUNIDADEGESTORA",
		"1|2013|1|C1|Analista|||1"), Files.readAllLines(pasta.resolve("VIEW_CARGO.txt")));
	// Dates are expected day first.
	assertTrue(Files.readString(pasta.resolve("VIEW_SERVIDOR_PENSIONISTA.txt")).contains("|1||||PE||05/03/1980|"));
	// A header plus two rows.
	assertEquals(3, Files.readAllLines(pasta.resolve("VIEW_TIPO_VINCULO.txt")).size());
	Teste.naEDT(d::dispose);
	assertNull(Teste.naEDT(() -> OpeExportacao.opeExportacao));
    }
}

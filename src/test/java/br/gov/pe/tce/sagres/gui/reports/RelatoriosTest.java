/*
 * Tests the Jasper reports through their viewer. It covers the internal-tables listing on a base
 * that demands a password, the error message for a report that does not exist, and the payroll of
 * one competência with totals per servidor. Each report's texts are read from the static
 * ExibeRelThread.jasperPrint once the viewer appears. The viewer is then closed as a user would
 * close it.
 */
package br.gov.pe.tce.sagres.gui.reports;

import static br.gov.pe.tce.sagres.Teste.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.Teste;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;

import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.Test;

public class RelatoriosTest {

    @Test
    public void tabelasInternasListaAsTabelasTipo() throws Exception {
	// The bases ask for the user and password of the settings, as a server base does.
	System.setProperty("derby.connection.requireAuthentication", "true");
	// Derby then accepts user usr with password x; the requirement is cleared in finally so that
	// later tests open the bases without it.
	System.setProperty("derby.user.usr", "x");
	Principal p = Teste.novaSessao();
	Teste.menu(p, "Tabelas Internas");
	List<String> textos;
	try {
	    textos = textos();
	} finally {
	    System.clearProperty("derby.connection.requireAuthentication");
	}
	// The ato codes lie between these two headings, so the sublist checks them without depending
	// on other sections.
	List<String> atos = textos.subList(textos.indexOf("Ato de Pessoal"), textos.indexOf("Regime de Trabalho"));
	for (int n = 48; n <= 54; n++) {
	    assertTrue(atos.contains(String.valueOf(n)));
	}
	assertEquals(List.of("Vínculo", "10", "Pensionista especial", "11", "Função pública relevante"),
		textos.subList(textos.indexOf("Vínculo"), textos.size()));
	// Closing the report viewer must leave the main window open.
	assertTrue(p.isShowing());
    }

    @Test
    public void falhaMostraMensagem() throws Exception {
	ExibeRelThread exibeRel = new ExibeRelThread("x");
	// Uses a raw HashMap of parameters and an in-memory Derby base created on connect, so only the
	// report path is missing.
	exibeRel.exibeRelatorioTabelas("reports/naoExiste", new HashMap(), "jdbc:derby:memory:rel;create=true",
		"org.apache.derby.jdbc.EmbeddedDriver", "usr", "x");
	exibeRel.start();
	// The thread shows the error in a modal message, which responde confirms and whose text it
	// returns.
	assertTrue(Teste.responde(JOptionPane.OK_OPTION).startsWith("Não foi possível exibir o relatório"));
    }

    @Test
    public void folhaDePagamentoDaCompetenciaComTotais() throws Exception {
	Principal p = Teste.novaSessao();
	sql("ug", "INSERT INTO TCE.SERVIDOR_PENSIONISTA (ID_SERVIDOR, NU_MATRICULA, NO_SERVIDOR) VALUES (1, 'M1', 'Ana'), "
		+ "(2, 'M2', 'Rui')");
	sql("ug", "INSERT INTO TCE.CARGO (ID_CARGO, NO_CARGO) VALUES (1, 'Professor')");
	sql("ug", "INSERT INTO TCE.CODIGO_VANTAGEM_DESCONTO (ID_CODIGOVANTAGEMDESCONTO, NU_CODIGO, DE_VANTAGEMDESCONTO, "
		+ "TP_VANTAGEMDESCONTO) VALUES (1, '001', 'Salário', 'V'), (2, '900', 'INSS', 'D')");
	sql("ug", "INSERT INTO TCE.FOLHA_PAGAMENTO (ID_FOLHAPAGAMENTO, ID_SERVIDOR, ID_CARGO, ID_UGESTORA, "
		+ "DT_MESREFERENCIA, DT_ANOREFERENCIA) VALUES (1, 1, 1, 1, 1, 2013), (2, 2, 1, 1, 1, 2013), "
		+ "(3, 2, 1, 1, 2, 2013)");
	// Folha 1 nets 1500 - 2000 = -500 and folha 2 gives 900,50 with no discounts; folha 3 is of
	// month 2 and must not appear.
	sql("ug", "INSERT INTO TCE.VANTAGEM_DESCONTO (ID_FOLHAPAGAMENTO, ID_CODIGOVANTAGEMDESCONTO, "
		+ "VL_VANTAGEMDESCONTO) VALUES (1, 1, 1500), (1, 2, 2000), (2, 1, 900.5), (3, 1, 777)");
	Teste.menu(p, "Folha de Pagamento");
	// An empty EDT task, so the events queued by the menu click run before RelGeral.relGeral is
	// read.
	Teste.naEDT(() -> {
	});
	RelGeral rel = RelGeral.relGeral;
	Teste.naEDT(() -> Teste.clica(rel, "Exibir"));
	List<String> textos = textos();
	// The first four texts are skipped; amounts use the Brazilian format, with dot grouping and
	// comma decimals.
	assertEquals(List.of("Matrícula: M1   Nome: Ana   Cargo: Professor", "001", "Salário", "1.500,00", "900",
		"INSS", "2.000,00", "1.500,00", "2.000,00", "Totais - líquido: -500,00",
		"Matrícula: M2   Nome: Rui   Cargo: Professor", "001", "Salário", "900,50", "900,50", "0,00",
		"Totais - líquido: 900,50"), textos.subList(4, textos.size()));
	Teste.naEDT(() -> rel.getJFrame().dispose());
	// Disposing the frame must clear the static RelGeral.relGeral.
	Teste.naEDT(() -> assertNull(RelGeral.relGeral));
    }

    /**
     * Waits for the viewer, returns the texts of the report it shows and closes it as a user does.
     */
    private List<String> textos() throws Exception {
	JasperViewer viewer = Teste.espera(JasperViewer.class, null);
	List<String> textos = new ArrayList<String>();
	for (JRPrintPage pagina : ExibeRelThread.jasperPrint.getPages()) {
	    for (JRPrintElement e : pagina.getElements()) {
		// Every element is cast to JRPrintText, so the report must hold text elements only or the
		// cast throws; empty texts are skipped.
		if (!((JRPrintText) e).getFullText().isEmpty()) {
		    textos.add(((JRPrintText) e).getFullText());
		}
	    }
	}
	// Dispatching WINDOW_CLOSING goes through the viewer's own close handling, which must dispose
	// it.
	Teste.naEDT(() -> viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING)));
	assertFalse(viewer.isDisplayable());
	return textos;
    }
}

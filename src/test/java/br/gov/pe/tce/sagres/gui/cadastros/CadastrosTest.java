/*
 * Exercises the registration dialogs of the main menu, each test on a new session held in p. abre
 * picks a menu item later and waits for a dialog whose title starts with the text given; linha
 * presses "Novo" on the n-th table and fills its last row. The saved rows are then read back with
 * direct SQL, mostly limited to the competence 1/2013 in DA_COMPETENCIA.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static br.gov.pe.tce.sagres.Teste.acha;
import static br.gov.pe.tce.sagres.Teste.naEDT;
import static br.gov.pe.tce.sagres.Teste.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.Teste;
import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;

import java.math.BigDecimal;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class CadastrosTest {

    /**
     * Starts with WHERE, so it goes right after the FROM list and any further condition follows
     * with AND.
     */
    private static final String DA_COMPETENCIA = " WHERE DT_ANOREFERENCIA = 2013 AND DT_MESREFERENCIA = 1";

    private Principal p;

    private JDialog abre(String item, String titulo) throws Exception {
	Teste.menu(p, item);
	return Teste.espera(JDialog.class, titulo);
    }

    /**
     * Clicks the button of the n-th table of the dialog.
     */
    private static void clica(JDialog d, String texto, int n) {
	Teste.todos(d, AbstractButton.class).stream().filter(b -> b.getText().equals(texto)).toList().get(n)
		.doClick();
    }

    /**
     * Adds a row to the n-th table; a text in a list column picks the item of that code.
     */
    private static void linha(JDialog d, int n, Object... valores) throws Exception {
	naEDT(() -> {
	    clica(d, "Novo", n);
	    JTable t = acha(d, JTable.class, n);
	    int i = t.getRowCount() - 1;
	    for (int j = 0; j < valores.length; j++) {
		Object v = valores[j];
		// Every column filled must use a DefaultCellEditor, or the cast throws ClassCastException.
		if (((DefaultCellEditor) t.getCellEditor(i, j)).getComponent() instanceof JComboBox<?> c) {
		    for (int k = 0; k < c.getItemCount(); k++) {
			// Compares the item text before " - " with the value, so codes must be passed as
			// strings ("01", not 1); with no match, or for null, the value is set as given, and
			// with several matches the last one wins.
			if (c.getItemAt(k).toString().split(" - ")[0].equals(v)) {
			    v = c.getItemAt(k);
			}
		    }
		}
		t.setValueAt(v, i, j);
	    }
	});
    }

    @Test
    public void unidadeGestoraMudaACompetenciaDoProximoLogin() throws Exception {
	p = Teste.novaSessao();
	JDialog d = abre("Unidade Gestora", "Cadastro de Unidade Gestora");
	// Sets the third column of the existing row to 5, which the next login is expected to show as
	// the competence "5/2013".
	naEDT(() -> acha(d, JTable.class, 0).setValueAt(5, 0, 2));
	linha(d, 0, "000001", "Outra", 1, 2014);
	naEDT(() -> clica(d, "Salvar", 0));
	naEDT(d::dispose);
	assertEquals(2, sql("ug", "SELECT COUNT(*) FROM TCE.UGESTORA"));
	Teste.menu(p, "Trocar usuário / Unidade Gestora");
	Principal outra = Teste.entra(Teste.espera(Login.class, null), "ana");
	assertEquals("5/2013", Teste.todos(outra, JTextField.class).get(3).getText());
    }

    @Test
    public void cargoRecusaCampoVazioEGuardaAlteraExclui() throws Exception {
	p = Teste.novaSessao();
	JDialog d = abre("Cargo", "Cargo");
	linha(d, 0, "10", "Professor", 40);
	linha(d, 0, "11");
	SwingUtilities.invokeLater(() -> clica(d, "Salvar", 0));
	// The row with no name blocks the whole save, rows counted from 1, and the valid first row is
	// not written either.
	assertTrue(Teste.responde(JOptionPane.OK_OPTION).contains("Nome (linha 2)"));
	assertEquals(0, sql("ug", "SELECT COUNT(*) FROM TCE.CARGO"));
	naEDT(() -> {
	    acha(d, JTable.class, 0).setValueAt("Médico", 1, 1);
	    clica(d, "Salvar", 0);
	    d.dispose();
	});
	assertEquals(2, sql("ug", "SELECT COUNT(*) FROM TCE.CARGO" + DA_COMPETENCIA + " AND ID_UGESTORA = 1"));
	JDialog d2 = abre("Cargo", "Cargo");
	naEDT(() -> {
	    JTable t = acha(d2, JTable.class, 0);
	    assertEquals("Médico", t.getValueAt(1, 1));
	    t.setValueAt("Diretor", 0, 1);
	    t.setRowSelectionInterval(1, 1);
	    clica(d2, "Excluir", 0);
	    clica(d2, "Salvar", 0);
	    d2.dispose();
	});
	// One save carries both the rename and the delete: the only row left gives "Diretor" joined
	// with a count of "1".
	assertEquals("Diretor1", sql("ug", "SELECT MAX(NO_CARGO) || CAST(COUNT(*) AS CHAR(1)) FROM TCE.CARGO"));
    }

    @Test
    public void servidorListaSoOsDaUGEDaCompetencia() throws Exception {
	p = Teste.novaSessao();
	// Only C has UG 1 and competence 1/2013; A is of UG 2 and B of month 2, so C is expected as
	// the first listed row.
	sql("ug", "INSERT INTO TCE.SERVIDOR_PENSIONISTA (NU_MATRICULA, ID_UGESTORA, DT_ANOREFERENCIA, "
		+ "DT_MESREFERENCIA) VALUES ('A', 2, 2013, 1), ('B', 1, 2013, 2), ('C', 1, 2013, 1)");
	JDialog d = abre("Servidor / Pensionista", "Servidor");
	// The codes "1" and "PE" pick list items; the date typed day first is expected stored as
	// 1980-03-05.
	linha(d, 0, "D", "1", null, null, "PE", "Ana", "05/03/1980", "F");
	naEDT(() -> {
	    assertEquals("C", acha(d, JTable.class, 0).getValueAt(0, 0));
	    clica(d, "Salvar", 0);
	    d.dispose();
	});
	assertEquals("PE1980-03-05F", sql("ug", "SELECT DE_UF || CAST(DT_NASCIMENTO AS CHAR(10)) || TP_SEXO FROM "
		+ "TCE.SERVIDOR_PENSIONISTA s, TCE.CODIGO_UF u" + DA_COMPETENCIA + " AND ID_UGESTORA = 1 AND "
		+ "s.ID_CODIGOUF = u.ID_CODIGOUF"));
    }

    @Test
    public void lotacaoNaUGAdministrativaDaUG() throws Exception {
	p = Teste.novaSessao();
	sql("ug", "INSERT INTO TCE.UGESTORAADM (NU_CODUGESTORAADM, ID_UGESTORA) VALUES ('01', 1)");
	JDialog d = abre("Lotação", "Lotação");
	linha(d, 0, "L1", "Escola", "01");
	naEDT(() -> clica(d, "Salvar", 0));
	naEDT(d::dispose);
	assertEquals("01", sql("ug", "SELECT NU_CODUGESTORAADM FROM TCE.LOTACAO l, TCE.UGESTORAADM a"
		+ DA_COMPETENCIA + " AND l.ID_UGESTORAADM = a.ID_UGESTORAADM"));
    }

    @Test
    public void codigoVantagemDescontoNaCompetencia() throws Exception {
	p = Teste.novaSessao();
	JDialog d = abre("Código de Vantagem e Desconto", "Código");
	linha(d, 0, "1", "Salário", "V", "1");
	naEDT(() -> clica(d, "Salvar", 0));
	naEDT(d::dispose);
	assertEquals("V1", sql("ug", "SELECT TP_VANTAGEMDESCONTO || CAST(ST_OBRIGRATORIO AS CHAR(1)) FROM "
		+ "TCE.CODIGO_VANTAGEM_DESCONTO" + DA_COMPETENCIA));
    }

    @Test
    public void folhaMostraAsVantagensDaFolhaSelecionada() throws Exception {
	p = Teste.novaSessao();
	String ug = " (ID_UGESTORA, DT_ANOREFERENCIA, DT_MESREFERENCIA, ";
	sql("ug", "INSERT INTO TCE.SERVIDOR_PENSIONISTA" + ug + "NU_MATRICULA) VALUES (1, 2013, 1, 'M1')");
	sql("ug", "INSERT INTO TCE.CARGO" + ug + "NU_CODIGO) VALUES (1, 2013, 1, '10')");
	sql("ug", "INSERT INTO TCE.CODIGO_VANTAGEM_DESCONTO (DT_ANOREFERENCIA, DT_MESREFERENCIA, NU_CODIGO) "
		+ "VALUES (2013, 1, '7')");
	JDialog d = abre("Folha Pagamento", "Folha");
	// Two payrolls of the same server and cargo, for months 1 and 2; after saving, selecting the
	// second makes the lower table hold its items.
	linha(d, 0, "M1", "10", 1, 2013);
	linha(d, 0, "M1", "10", 2, 2013);
	naEDT(() -> {
	    clica(d, "Salvar", 0);
	    acha(d, JTable.class, 0).setRowSelectionInterval(1, 1);
	});
	linha(d, 1, "7", new BigDecimal("1500.00"));
	naEDT(() -> {
	    clica(d, "Salvar", 1);
	    // The item added under the month-2 row shows only while that row is selected, and the SQL
	    // below checks it was stored under DT_MESFOLHA 2.
	    acha(d, JTable.class, 0).setRowSelectionInterval(0, 0);
	    assertEquals(0, acha(d, JTable.class, 1).getRowCount());
	    acha(d, JTable.class, 0).setRowSelectionInterval(1, 1);
	    assertEquals(1, acha(d, JTable.class, 1).getRowCount());
	    d.dispose();
	});
	assertEquals(2, sql("ug", "SELECT DT_MESFOLHA FROM TCE.VANTAGEM_DESCONTO v, TCE.FOLHA_PAGAMENTO f WHERE "
		+ "v.ID_FOLHAPAGAMENTO = f.ID_FOLHAPAGAMENTO AND v.DT_MESREFERENCIA = 1 AND ID_UGESTORA = 1"));
    }
}

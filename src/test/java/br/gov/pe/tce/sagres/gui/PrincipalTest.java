/*
 * Drives the login and main windows end to end on new Derby bases and checks the bases with direct
 * SQL. Clicks that may open a modal message are posted with invokeLater, and Teste.responde
 * answers that message from the test thread. The tests expect a login to bring the UG base to
 * version "2.0" once, and they cover a connection failure, switching users, an upgrade resumed on
 * a later login and the question asked before exiting.
 */
package br.gov.pe.tce.sagres.gui;

import static br.gov.pe.tce.sagres.Teste.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.Teste;

import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PrincipalTest {

    /**
     * In LIKE the '_' matches any one character, so this counts views in any schema whose names
     * start with VIEW and have at least one more character.
     */
    private static final String CONTA_VIEWS = "SELECT COUNT(*) FROM SYS.SYSTABLES WHERE TABLETYPE = 'V' AND TABLENAME LIKE 'VIEW_%'";

    @Test
    public void entraNumaBaseNovaQueSobeAte20() throws Exception {
	Teste.novasBases(true);
	Login login = Teste.inicia();
	// Posted later rather than run through naEDT: the empty user makes the click open a modal
	// message, and invokeAndWait would block the test thread so that responde could never answer
	// it.
	SwingUtilities.invokeLater(() -> Teste.clica(login, "Entrar"));
	assertTrue(Teste.responde(JOptionPane.OK_OPTION).contains("usuário"));
	assertTrue(login.isShowing());

	// The main base lists UG administrativa 01 for the sample UG; the UG base holds 99, which it
	// does not list.
	sql("principal", "INSERT INTO TCE.CODIGO_UGESTORAADM VALUES (1, '01', 'Secretaria', 1, 1)");
	sql("ug", "INSERT INTO TCE.UGESTORAADM (NU_CODUGESTORAADM, ID_UGESTORA) VALUES ('99', 1)");
	// The login must end within 30 s, a tighter bound than the 60 s (600 polls of 100 ms) that
	// espera inside entra allows.
	long inicio = System.currentTimeMillis();
	Principal p = Teste.entra(login, "maria");
	assertTrue(System.currentTimeMillis() - inicio < 30000);
	assertFalse(login.isDisplayable());
	List<String> campos = Teste.todos(p, JTextField.class).stream().map(JTextField::getText)
		.collect(Collectors.toList());
	assertEquals(List.of("000000", "UG DE EXEMPLO", "maria", "1/2013", "2.0"), campos);

	assertEquals("2.0", sql("ug", "SELECT NU_VERSAO FROM TCE.VERSAOBANCO"));
	assertEquals(2, sql("ug", "SELECT COUNT(*) FROM TCE.TIPO_VINCULO WHERE NU_TIPOVINCULO IN (10, 11)"));
	assertEquals(7, sql("ug", "SELECT COUNT(*) FROM TCE.TIPO_ATOPESSOAL WHERE NU_TIPOATOPESSOAL BETWEEN 48 AND 54"));
	assertEquals(1, sql("ug", "SELECT COUNT(*) FROM TCE.TIPO_REGIMETRABALHO WHERE NU_TIPOREGIMETRABALHO = 4"));
	assertEquals(1, sql("ug", "SELECT COUNT(*) FROM TCE.TIPO_SITUACAOFUNCIONAL WHERE NU_TIPOSITUACAOFUNCIONAL = 3"));
	assertEquals(10, sql("ug", "SELECT COUNT(*) FROM TCE.RELACIONAMENTO_ATOPESSOAL"));
	assertEquals(9, sql("ug", "SELECT COUNT(*) FROM TCE.VINCULO_ATOPESSOAL"));
	assertEquals(1, sql("ug", "SELECT COUNT(*) FROM SYS.SYSCONSTRAINTS WHERE CONSTRAINTNAME = 'UNQ_CNF'"));
	// Cast so that Teste.sql returns a String; with no table named, the first matching column
	// found is the one compared.
	assertEquals("VARCHAR(20)", sql("ug", "SELECT CAST(c.COLUMNDATATYPE AS VARCHAR(128)) FROM SYS.SYSCOLUMNS c, "
		+ "SYS.SYSTABLES t WHERE c.REFERENCEID = t.TABLEID AND c.COLUMNNAME = 'NU_CLASSENIVELFAIXA'"));
	assertEquals(22, sql("ug", CONTA_VIEWS));
	for (String view : List.of("CARGO", "LOTACAO", "HISTORICO_FUNCIONAL", "VANTAGEM_DESCONTO", "UGESTORA")) {
	    sql("ug", "SELECT COUNT(*) FROM TCE.VIEW_" + view);
	}
	assertEquals(2, sql("ug", "SELECT COUNT(*) FROM TCE.VIEW_TIPO_VINCULO"));
	// The two-character MIN and MAX are joined and substring(2) keeps the MAX part: had '99'
	// stayed, "01"+"99" gives "0199" and reads "99", so only a base whose largest code is "01"
	// passes.
	assertEquals("01", sql("ug", "SELECT MIN(NU_CODUGESTORAADM) || MAX(NU_CODUGESTORAADM) FROM TCE.UGESTORAADM")
		.toString().substring(2));
    }

    @Test
    public void falhaDeConexaoMostraSuaMensagem() throws Exception {
	Teste.novasBases(true);
	// A path where no file was written, so Login.main is expected to show its connection failure
	// message.
	System.setProperty("configuracao", Teste.pasta.resolve("nenhum").toString());
	Login.main(new String[0]);
	assertTrue(Teste.responde(JOptionPane.OK_OPTION).startsWith("Não foi possível conectar"));
    }

    @Test
    public void trocarUsuarioVoltaAoLoginEReabreSemRepetirPassos() throws Exception {
	Principal p = Teste.novaSessao();
	SwingUtilities.invokeLater(() -> Teste.clica(p, "Trocar Usuário"));
	Login login = Teste.espera(Login.class, null);
	assertFalse(p.isDisplayable());
	Principal outra = Teste.entra(login, "jose");
	assertEquals("jose", Teste.todos(outra, JTextField.class).get(2).getText());
	// Unchanged counts and a single version row after the second login show that the upgrade steps
	// did not run again.
	assertEquals(9, sql("ug", "SELECT COUNT(*) FROM TCE.VINCULO_ATOPESSOAL"));
	assertEquals(10, sql("ug", "SELECT COUNT(*) FROM TCE.RELACIONAMENTO_ATOPESSOAL"));
	assertEquals(1, sql("ug", "SELECT COUNT(*) FROM TCE.VERSAOBANCO"));

	Teste.menu(outra, "Trocar usuário / Unidade Gestora");
	assertTrue(Teste.entra(Teste.espera(Login.class, null), "ana").isShowing());
    }

    @Test
    public void baseJaNumeradaSegueDoSeuNumero() throws Exception {
	Teste.novasBases(true);
	Login login = Teste.inicia();
	// Comes after inicia because Teste.sql's URL has no create=true, so the ug base must already
	// exist; from '1.5' the login is expected to carry on up to 2.0.
	sql("ug", "INSERT INTO TCE.VERSAOBANCO (NU_VERSAO) VALUES ('1.5')");
	Teste.entra(login, "u");
	assertEquals("2.0", sql("ug", "SELECT NU_VERSAO FROM TCE.VERSAOBANCO"));
	assertEquals(1, sql("ug", "SELECT COUNT(*) FROM TCE.TIPO_VINCULO WHERE NU_TIPOVINCULO = 10"));
	assertEquals(22, sql("ug", CONTA_VIEWS));

	Teste.novasBases(true);
	login = Teste.inicia();
	sql("ug", "INSERT INTO TCE.VERSAOBANCO (NU_VERSAO) VALUES ('2.0')");
	Teste.entra(login, "u");
	assertEquals(0, sql("ug", "SELECT COUNT(*) FROM TCE.TIPO_VINCULO"));
	assertEquals(0, sql("ug", CONTA_VIEWS));
    }

    @Test
    public void versao20QueFalhaSeRetomaNaEntradaSeguinte() throws Exception {
	Teste.novasBases(true);
	Login login = Teste.inicia();
	// A view of the base's own over an old object keeps it from being dropped, so the last CREATE
	// VIEW fails.
	sql("ug", "CREATE VIEW TCE.PROPRIA AS SELECT * FROM TCE.VIEW_TIPO_VINCULO");
	Principal p = Teste.entra(login, "u");
	// The main window still opens, but the empty result comes back as null: no version row was
	// written.
	assertNull(sql("ug", "SELECT NU_VERSAO FROM TCE.VERSAOBANCO"));

	sql("ug", "DROP VIEW TCE.PROPRIA");
	SwingUtilities.invokeLater(() -> Teste.clica(p, "Trocar Usuário"));
	Teste.entra(Teste.espera(Login.class, null), "u");
	assertEquals("2.0", sql("ug", "SELECT NU_VERSAO FROM TCE.VERSAOBANCO"));
	assertEquals(22, sql("ug", CONTA_VIEWS));
	assertEquals(9, sql("ug", "SELECT COUNT(*) FROM TCE.VINCULO_ATOPESSOAL"));
    }

    @Test
    public void sairPerguntaAntesDeEncerrar() throws Exception {
	Principal p = Teste.novaSessao();
	// The 300 ms pause lets the EDT act on the NO answer before the window is checked.
	SwingUtilities.invokeLater(() -> p.dispatchEvent(new WindowEvent(p, WindowEvent.WINDOW_CLOSING)));
	assertEquals("Deseja sair do sistema?", Teste.responde(JOptionPane.NO_OPTION));
	Thread.sleep(300);
	assertTrue(p.isShowing());

	int[] saida = { -1 };
	System.setSecurityManager(new SecurityManager() {
	    @Override
	    public void checkPermission(Permission perm) {
	    }

	    @Override
	    public void checkExit(int status) {
		saida[0] = status;
		throw new SecurityException();
	    }
	});
	try {
	    SwingUtilities.invokeLater(() -> Teste.clica(p, "Sair do Sistema"));
	    Teste.responde(JOptionPane.YES_OPTION);
	    // Waits up to 5 s, 50 polls of 100 ms, for the exit call to arrive.
	    for (int i = 0; i < 50 && saida[0] < 0; i++) {
		Thread.sleep(100);
	    }
	} finally {
	    System.setSecurityManager(null);
	}
	assertEquals(0, saida[0]);
    }
}

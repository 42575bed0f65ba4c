/*
 * Drives the Backup and Derby maintenance dialogs of an embedded session, and checks that with a
 * base that is not embedded each menu item only shows a message. The backup click runs through
 * naEDT and its result is read as soon as it returns, while compaction is polled until its closing
 * text appears.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import static br.gov.pe.tce.sagres.Teste.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pe.tce.sagres.Teste;
import br.gov.pe.tce.sagres.gui.Principal;

import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class OpeBackupTest {

    @Test
    public void copiaABaseNaPastaEscolhida() throws Exception {
	Teste.menu(Teste.novaSessao(), "Backup");
	JDialog d = Teste.espera(JDialog.class, "Backup");
	JTextArea resultado = Teste.acha(d, JTextArea.class, 0);
	Teste.naEDT(() -> Teste.clica(d, "Iniciar backup"));
	assertTrue(resultado.getText().startsWith("Nenhuma pasta"));
	// Inserted straight into the live base, so finding it in the copy shows that the backup holds
	// current data.
	sql("ug", "INSERT INTO TCE.CARGO (NO_CARGO) VALUES ('Analista')");
	var copia = Files.createDirectory(Teste.pasta.resolve("copia"));
	Teste.naEDT(() -> {
	    Teste.acha(d, JTextField.class, 0).setText(copia.toString());
	    Teste.clica(d, "Iniciar backup");
	    d.dispose();
	});
	assertEquals("Backup gravado em " + copia.resolve("ug"), resultado.getText());
	// The copy opens as a Derby base of its own at copia/ug.
	assertEquals("Analista", sql("copia/ug", "SELECT NO_CARGO FROM TCE.CARGO"));
    }

    @Test
    public void compactaCadaTabelaTCE() throws Exception {
	Teste.menu(Teste.novaSessao(), "Manutenção (Derby)");
	JDialog d = Teste.espera(JDialog.class, "Manutenção");
	JTextArea area = Teste.acha(d, JTextArea.class, 0);
	Teste.naEDT(() -> Teste.clica(d, "Compactar tabelas"));
	// Reads the text on the EDT up to 300 times, 30 s in all, until it ends in "concluída.\n".
	for (int i = 0; i < 300 && !Teste.naEDT(() -> area.getText()).endsWith("concluída.\n"); i++) {
	    Thread.sleep(100);
	}
	// 29 pieces mean 28 ": compactada" lines followed by the closing text.
	assertEquals(29, area.getText().split(": compactada\n").length);
	assertEquals(9, sql("ug", "SELECT COUNT(*) FROM TCE.VINCULO_ATOPESSOAL"));
	Teste.naEDT(d::dispose);
    }

    @Test
    public void baseNaoEmbutidaSoMostraAMensagem() throws Exception {
	Teste.novasBases(false);
	Principal p = Teste.entra(Teste.inicia(), "u");
	Teste.menu(p, "Backup");
	assertTrue(Teste.responde(JOptionPane.OK_OPTION).startsWith("O Backup"));
	Teste.menu(p, "Manutenção (Derby)");
	assertTrue(Teste.responde(JOptionPane.OK_OPTION).startsWith("A manutenção"));
    }
}

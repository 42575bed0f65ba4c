/*
 * A button starts a worker thread that opens a UG base connection, reads the base tables of schema
 * TCE from Derby's system catalog in name order, and compresses them one by one. Every result line
 * is handed to the Swing event thread through escreve, because the work runs off it.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.BorderLayout;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Compresses every table of schema TCE of the UG base, listing each one as it is done.
 */
public class OpeManutencaoDerbyDB extends JPanel {

    private final JTextArea area = new JTextArea(20, 60);

    public OpeManutencaoDerbyDB(JDialog dialog) {
	JButton compactar = new JButton("Compactar tabelas");
	// Compression runs on its own thread, so the click handler returns at once and the dialog
	// keeps repainting while tables are compressed.
	compactar.addActionListener(e -> new Thread(this::compacta).start());
	area.setEditable(false);
	setLayout(new BorderLayout());
	add(compactar, BorderLayout.NORTH);
	add(new JScrollPane(area), BorderLayout.CENTER);
    }

    private void compacta() {
	try {
	    ManipulaBD mBD = UtilsSagres.conectaBancoUG();
	    try {
		// TABLETYPE 'T' keeps only user tables, leaving out views and system tables.
		for (Object[] tabela : mBD.linhas("SELECT t.TABLENAME FROM SYS.SYSTABLES t JOIN SYS.SYSSCHEMAS s"
			+ " ON s.SCHEMAID = t.SCHEMAID WHERE s.SCHEMANAME = ? AND t.TABLETYPE = 'T'"
			+ " ORDER BY t.TABLENAME", "TCE")) {
		    // A failure on one table is caught here, so the loop goes on to the next table.
		    try {
			// The third argument, 1, asks Derby for a sequential compress, which uses less memory
			// than the non-sequential one.
			mBD.executeUpdate("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?, ?, 1)", "TCE", tabela[0]);
			escreve(tabela[0] + ": compactada");
		    } catch (SQLException ex) {
			escreve(tabela[0] + ": erro - " + ex.getMessage());
		    }
		}
	    } finally {
		mBD.desconecta();
	    }
	} catch (Exception ex) {
	    escreve("Erro: " + ex.getMessage());
	}
	// Written even after an error in the connection or in the table list, so the user always sees
	// the run end.
	escreve("Manutenção concluída.");
    }

    private void escreve(String linha) {
	// Swing components are meant to be changed only on the event thread, so the append is queued
	// there from the worker thread.
	SwingUtilities.invokeLater(() -> area.append(linha + "\n"));
    }
}

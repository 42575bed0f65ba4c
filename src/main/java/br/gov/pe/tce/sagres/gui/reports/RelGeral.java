package br.gov.pe.tce.sagres.gui.reports;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class RelGeral extends JPanel {

    public static RelGeral relGeral;

    private final JFrame frame;

    public RelGeral(JFrame frame, String titulo, String relatorio) {
	this.frame = frame;
    }

    public JFrame getJFrame() {
	return frame;
    }
}

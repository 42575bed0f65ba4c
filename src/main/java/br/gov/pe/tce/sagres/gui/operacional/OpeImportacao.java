package br.gov.pe.tce.sagres.gui.operacional;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class OpeImportacao extends JPanel {

    public static OpeImportacao opeImportacao;

    private final JDialog dialog;

    public OpeImportacao(JDialog dialog) {
	this.dialog = dialog;
    }

    public JDialog getJFrame() {
	return dialog;
    }
}

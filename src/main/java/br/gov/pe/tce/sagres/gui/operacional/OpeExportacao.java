package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class OpeExportacao extends JPanel {

    public static OpeExportacao opeExportacao;

    private final JDialog dialog;

    public OpeExportacao(JDialog dialog, Principal principal) {
	this.dialog = dialog;
    }

    public JDialog getJFrame() {
	return dialog;
    }
}

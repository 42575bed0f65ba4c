package br.gov.pe.tce.sagres.gui.cadastros;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class CadCodigoVantagemDesconto extends JPanel {

    public CadCodigoVantagemDesconto(JDialog dialog) {
    }
}

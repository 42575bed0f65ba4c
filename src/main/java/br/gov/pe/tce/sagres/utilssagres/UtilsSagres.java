package br.gov.pe.tce.sagres.utilssagres;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class UtilsSagres {

    /**
     * Shows the panel in its dialog, as Principal.showJFrame does for frames. The dialogs of the
     * menus are modal, so this returns when the dialog is closed.
     */
    public static JDialog showJDialog(JPanel jPanel, JDialog dialog, Class<?> classe) {
	dialog.setContentPane(jPanel);
	dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	dialog.setTitle(dialog.getTitle() + " v." + Principal.VERSAO_SAGRES);
	dialog.setIconImage(new ImageIcon(classe.getResource("/img/iconeTCE.jpg")).getImage());
	dialog.pack();
	dialog.setLocationRelativeTo(null);
	dialog.setVisible(true);
	return dialog;
    }

    /**
     * A new connection to the UG base, with the user and password of the settings.
     */
    public static ManipulaBD conectaBancoUG() throws Exception {
	return new ManipulaBD(Login.configDB.getUsuario(), Login.configDB.getSenha(),
		Login.configDB.getParametrosBancoUG().get("hibernate.connection.url"),
		Login.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
    }
}

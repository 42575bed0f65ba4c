/*
 * Starts the program. It builds the login window, then conecta() loads the settings, opens the
 * main base and the UG base through the persistence unit pessoalPU, creates schema TCE from
 * /schema.sql where a base lacks it, and fills the UG list from the UG base. entrar() checks the
 * choice, puts the UG base's URL and driver in Principal's static fields, opens Principal and
 * closes this window.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.entity.v2013.UnidadeGestora;
import br.gov.pe.tce.sagres.utilssagres.ConfigDB;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.GridLayout;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The program's start. conecta() reads the settings into configDB, opens the main base and the UG
 * base (giving a base without schema TCE the schema script) and lists the UG base's UGs; "Entrar"
 * opens the main window for the UG chosen and the user.
 */
public class Login extends JFrame {

    /**
     * abreBase reads the user and password from here, so conecta assigns it before any base is
     * opened.
     */
    public static ConfigDB configDB;

    /**
     * The main base, where the UGs administrativas of each UG are listed.
     */
    public static EntityManagerFactory entityManagerFactory;

    /**
     * The UG base's factory: it lists the UGs here and is handed to Principal on entry.
     */
    private EntityManagerFactory entityManagerFactoryUG;

    /**
     * Items render through UnidadeGestora.toString(), so code 001 with name X shows as "001 - X".
     */
    private final JComboBox<UnidadeGestora> jCBUnidadeGestora = new JComboBox<UnidadeGestora>();

    private final JTextField jTFUsuario = new JTextField(15);

    public Login() {
	setTitle("Entrada no Sistema v." + Principal.VERSAO_SAGRES);
	setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
	JPanel painel = new JPanel(new GridLayout(3, 2, 5, 5));
	painel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	painel.add(new JLabel("Unidade Gestora:"));
	painel.add(jCBUnidadeGestora);
	painel.add(new JLabel("Usuário:"));
	painel.add(jTFUsuario);
	JButton botaoEntrar = new JButton("Entrar");
	botaoEntrar.addActionListener(e -> entrar());
	painel.add(new JLabel());
	painel.add(botaoEntrar);
	getRootPane().setDefaultButton(botaoEntrar);
	setContentPane(painel);
	pack();
	setLocationRelativeTo(null);
    }

    public static void main(String[] args) {
	// Builds and shows the window on the Swing event thread and then connects, so conecta's error
	// dialog has the login window as its parent.
	java.awt.EventQueue.invokeLater(() -> {
	    Login login = new Login();
	    login.setVisible(true);
	    login.conecta();
	});
    }

    public void conecta() {
	try {
	    configDB = new ConfigDB();
	    // Closes a previous main factory, so that calling conecta again replaces it instead of
	    // leaving two open.
	    if (entityManagerFactory != null && entityManagerFactory.isOpen()) {
		entityManagerFactory.close();
	    }
	    // The main base opens before the UG base. A failure in either skips the list, and on a
	    // first run the combo stays empty, so entrar stops at its warning.
	    entityManagerFactory = abreBase(configDB.getParametrosBancoPrincipal());
	    entityManagerFactoryUG = abreBase(configDB.getParametrosBancoUG());
	    EntityManager em = entityManagerFactoryUG.createEntityManager();
	    List<UnidadeGestora> lista = em.createQuery("FROM UnidadeGestora ORDER BY codigoUG", UnidadeGestora.class)
		    .getResultList();
	    em.close();
	    jCBUnidadeGestora.setModel(new DefaultComboBoxModel<UnidadeGestora>(lista.toArray(new UnidadeGestora[0])));
	    pack();
	} catch (Exception e) {
	    e.printStackTrace();
	    JOptionPane.showMessageDialog(this, "Não foi possível conectar ao banco de dados:\n" + e.getMessage(),
		    "Erro...", JOptionPane.ERROR_MESSAGE);
	}
    }

    /**
     * Runs the schema script on a base without schema TCE, then opens the persistence unit on it.
     */
    private static EntityManagerFactory abreBase(Map<String, String> parametros) throws Exception {
	ManipulaBD mBD = new ManipulaBD(configDB.getUsuario(), configDB.getSenha(),
		parametros.get("hibernate.connection.url"), parametros.get("hibernate.connection.driver_class"));
	try {
	    mBD.consulta("SELECT SCHEMANAME FROM SYS.SYSSCHEMAS WHERE SCHEMANAME = 'TCE'");
	    // No row means schema TCE is missing, so the whole script runs. A base that already has
	    // the schema is left as it is.
	    if (!mBD.getRs().next()) {
		String script = new String(Login.class.getResourceAsStream("/schema.sql").readAllBytes(),
			StandardCharsets.UTF_8);
		// Statements are split on a semicolon directly followed by a line feed, so each must end
		// that way to run on its own.
		for (String sql : script.split(";\n")) {
		    mBD.executeUpdate(sql);
		}
	    }
	} finally {
	    // Closes the plain connection even when the check or the script throws, before the
	    // exception reaches conecta.
	    mBD.desconecta();
	}
	// The map's connection URL and driver override the unit's own settings for this base.
	return Persistence.createEntityManagerFactory("pessoalPU", parametros);
    }

    private void entrar() {
	UnidadeGestora ug = (UnidadeGestora) jCBUnidadeGestora.getSelectedItem();
	String usuario = jTFUsuario.getText().trim();
	// A user typed as three spaces trims to empty and is refused, as a missing UG is.
	if (ug == null || usuario.isEmpty()) {
	    JOptionPane.showMessageDialog(this, "Escolha a Unidade Gestora e informe o usuário.", "Atenção",
		    JOptionPane.WARNING_MESSAGE);
	    return;
	}
	// Principal reads these static fields, so they are set before it is built.
	Principal.URL_BANCO_UG = configDB.getParametrosBancoUG().get("hibernate.connection.url");
	Principal.DRIVER_BANCO = configDB.getParametrosBancoUG().get("hibernate.connection.driver_class");
	new Principal(entityManagerFactoryUG, entityManagerFactoryUG, ug, usuario).setVisible(true);
	dispose();
    }
}

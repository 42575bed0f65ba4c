package br.gov.pe.tce.sagres;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Helpers of the tests: new bases, the login as a user does it, and reaching the windows from the
 * test thread, so that no test waits on a modal dialog.
 */
public class Teste {

    public static Path pasta;

    /**
     * Points the settings at new Derby bases in a new folder.
     */
    public static void novasBases(boolean embutido) throws Exception {
	for (Window w : Window.getWindows()) {
	    naEDT(() -> w.dispose());
	}
	pasta = Files.createTempDirectory("bases");
	Path config = pasta.resolve("configuracao.properties");
	Files.writeString(config, "banco.embutido=" + embutido + "\nbanco.usuario=usr\nbanco.senha=x\n"
		+ "banco.driver=org.apache.derby.jdbc.EmbeddedDriver\n" + "banco.principal.url=jdbc:derby:"
		+ pasta.resolve("principal") + ";create=true\nbanco.ug.url=jdbc:derby:" + pasta.resolve("ug")
		+ ";create=true\n");
	System.setProperty("configuracao", config.toString());
    }

    /**
     * Starts the program as Login.main does and waits for the login window.
     */
    public static Login inicia() throws Exception {
	Login.main(new String[0]);
	Login login = espera(Login.class, null);
	naEDT(() -> {
	});
	return login;
    }

    /**
     * Types the user in the login, presses "Entrar" and waits for the main window.
     */
    public static Principal entra(Login login, String usuario) throws Exception {
	naEDT(() -> {
	    acha(login, JTextField.class, 0).setText(usuario);
	    clica(login, "Entrar");
	});
	return espera(Principal.class, null);
    }

    public static Principal novaSessao() throws Exception {
	novasBases(true);
	return entra(inicia(), "usuario");
    }

    public static <T> T naEDT(Callable<T> c) throws Exception {
	FutureTask<T> f = new FutureTask<T>(c);
	SwingUtilities.invokeAndWait(f);
	return f.get();
    }

    public static void naEDT(Runnable r) throws Exception {
	SwingUtilities.invokeAndWait(r);
    }

    /**
     * Picks a menu item of the main window by its text, later on the EDT, since it may open a modal
     * dialog.
     */
    public static void menu(Principal p, String texto) {
	SwingUtilities.invokeLater(() -> {
	    for (int i = 0; i < p.getJMenuBar().getMenuCount(); i++) {
		JMenuItem item = item(p.getJMenuBar().getMenu(i), texto);
		if (item != null) {
		    item.doClick();
		}
	    }
	});
    }

    private static JMenuItem item(JMenu menu, String texto) {
	for (Component c : menu.getMenuComponents()) {
	    if (c instanceof JMenu && item((JMenu) c, texto) != null) {
		return item((JMenu) c, texto);
	    }
	    if (c instanceof JMenuItem && texto.equals(((JMenuItem) c).getText())) {
		return (JMenuItem) c;
	    }
	}
	return null;
    }

    /**
     * Waits for a visible window of the class, whose title starts with the text (any title for null).
     */
    public static <T extends Window> T espera(Class<T> classe, String titulo) throws Exception {
	for (int i = 0; i < 600; i++) {
	    for (Window w : Window.getWindows()) {
		if (classe.isInstance(w) && w.isShowing() && (titulo == null
			|| (w instanceof JDialog && ((JDialog) w).getTitle().startsWith(titulo)))) {
		    return classe.cast(w);
		}
	    }
	    Thread.sleep(100);
	}
	throw new AssertionError("Janela não apareceu: " + classe.getSimpleName() + " " + titulo);
    }

    /**
     * Waits for a message box, answers it with the value given (JOptionPane.YES_OPTION, NO_OPTION,
     * OK_OPTION) and returns its text.
     */
    public static String responde(int valor) throws Exception {
	for (int i = 0; i < 600; i++) {
	    for (Window w : Window.getWindows()) {
		if (w.isShowing() && w instanceof JDialog && !todos((JDialog) w, JOptionPane.class).isEmpty()) {
		    return naEDT(() -> {
			JOptionPane op = todos((JDialog) w, JOptionPane.class).get(0);
			op.setValue(valor);
			return String.valueOf(op.getMessage());
		    });
		}
	    }
	    Thread.sleep(100);
	}
	throw new AssertionError("Nenhuma mensagem apareceu");
    }

    public static void clica(Container c, String texto) {
	for (AbstractButton b : todos(c, AbstractButton.class)) {
	    if (texto.equals(b.getText())) {
		b.doClick();
		return;
	    }
	}
	throw new AssertionError("Botão não encontrado: " + texto);
    }

    public static <T extends Component> T acha(Container c, Class<T> classe, int indice) {
	return todos(c, classe).get(indice);
    }

    public static <T extends Component> List<T> todos(Container c, Class<T> classe) {
	List<T> lista = new ArrayList<T>();
	for (Component filho : c.getComponents()) {
	    if (classe.isInstance(filho)) {
		lista.add(classe.cast(filho));
	    }
	    if (filho instanceof Container) {
		lista.addAll(todos((Container) filho, classe));
	    }
	}
	return lista;
    }

    /**
     * Runs SQL with parameters on a base ("ug" or "principal"); returns the first column of the first
     * row of a query, or the count of rows changed.
     */
    public static Object sql(String base, String sql, Object... valores) throws Exception {
	ManipulaBD mBD = new ManipulaBD("usr", "x", "jdbc:derby:" + pasta.resolve(base),
		"org.apache.derby.jdbc.EmbeddedDriver");
	try {
	    if (!sql.startsWith("SELECT")) {
		return mBD.executeUpdate(sql, valores);
	    }
	    List<Object[]> linhas = mBD.linhas(sql, valores);
	    return linhas.isEmpty() ? null : linhas.get(0)[0];
	} finally {
	    mBD.desconecta();
	}
    }
}

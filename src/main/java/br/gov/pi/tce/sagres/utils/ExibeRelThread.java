package br.gov.pi.tce.sagres.utils;

import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Compiles a report file (.jrxml), fills it from a base and shows it in a viewer window that does
 * not end the program when it is closed.
 */
public class ExibeRelThread extends Thread {

    /**
     * The last report filled.
     */
    public static JasperPrint jasperPrint;

    private String caminho;

    private Map parametros;

    private String url;

    private String driver;

    private String usuario;

    private String senha;

    public ExibeRelThread(String nome) {
	super(nome);
    }

    /**
     * Keeps what the thread shows: the report path without extension, its parameters and the base.
     */
    public void exibeRelatorioTabelas(String caminho, Map parametros, String url, String driver, String usuario,
	    String senha) {
	this.caminho = caminho;
	this.parametros = parametros;
	this.url = url;
	this.driver = driver;
	this.usuario = usuario;
	this.senha = senha;
    }

    @Override
    public void run() {
	try {
	    ManipulaBD mBD = new ManipulaBD(usuario, senha, url, driver);
	    try {
		jasperPrint = JasperFillManager.fillReport(JasperCompileManager.compileReport(caminho + ".jrxml"),
			parametros, mBD.getConnection());
	    } finally {
		mBD.desconecta();
	    }
	    JasperPrint impresso = jasperPrint;
	    SwingUtilities.invokeLater(() -> JasperViewer.viewReport(impresso, false));
	} catch (Exception e) {
	    e.printStackTrace();
	    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null,
		    "Não foi possível exibir o relatório: " + e.getMessage(), "Erro...", JOptionPane.ERROR_MESSAGE));
	}
    }
}

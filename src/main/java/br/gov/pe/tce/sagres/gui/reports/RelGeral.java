/*
 * The panel opens with the UG's current month and year filled in. Exibir parses them and hands
 * them to an ExibeRelThread, which shows the named report from the reports folder on the UG base.
 * The UG id, the subreport folder and a Brazilian Portuguese locale go along with them as report
 * parameters.
 */
package br.gov.pe.tce.sagres.gui.reports;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JRParameter;

/**
 * Asks for a competência and shows a report of the UG logged in for it. The open screen is kept in
 * relGeral until its frame closes.
 */
public class RelGeral extends JPanel {

    public static RelGeral relGeral;

    private final JFrame frame;

    private final JTextField jTFMes = new JTextField(String.valueOf(Principal.unidadeGestora.getMesReferencia()), 3);

    private final JTextField jTFAno = new JTextField(String.valueOf(Principal.unidadeGestora.getAnoReferencia()), 5);

    public RelGeral(JFrame frame, String titulo, String relatorio) {
	this.frame = frame;
	relGeral = this;
	// windowClosed fires only once the frame is disposed, so relGeral stays set while the frame is
	// merely hidden.
	frame.addWindowListener(new WindowAdapter() {
	    @Override
	    public void windowClosed(WindowEvent e) {
		relGeral = null;
	    }
	});
	JButton jBExibir = new JButton("Exibir");
	jBExibir.addActionListener(e -> exibe(titulo, relatorio));
	add(new JLabel("Competência (mês / ano):"));
	add(jTFMes);
	add(jTFAno);
	add(jBExibir);
    }

    /**
     * Shows reports/relatorio.jrxml for the UG logged in and the competência typed.
     */
    private void exibe(String titulo, String relatorio) {
	Map<String, Object> parametros = new HashMap<String, Object>();
	parametros.put("SUBREPORT_DIR", "reports/");
	parametros.put("ID_UGESTORA", Principal.unidadeGestora.getId());
	// Integer.valueOf throws NumberFormatException on empty or non-numeric text; any integer, such
	// as 13, is passed on as the month.
	parametros.put("MES", Integer.valueOf(jTFMes.getText().trim()));
	parametros.put("ANO", Integer.valueOf(jTFAno.getText().trim()));
	// The locale the report uses to format its numbers and dates.
	parametros.put(JRParameter.REPORT_LOCALE, new Locale("pt", "BR"));
	ExibeRelThread exibeRel = new ExibeRelThread(titulo);
	// The report runs on the UG base with the user and password from the settings file.
	exibeRel.exibeRelatorioTabelas("reports/" + relatorio, parametros, Principal.URL_BANCO_UG,
		Principal.DRIVER_BANCO, Login.configDB.getUsuario(), Login.configDB.getSenha());
	exibeRel.start();
    }

    public JFrame getJFrame() {
	return frame;
    }
}

package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The screen that the import, the export and the backup share: a folder, the button that starts
 * the job and the job's summary. Also the layout of the files: one per VIEW_*, named after it with ".txt", in
 * UTF-8, the column names on the first line, values separated by "|", dates as dd/mm/yyyy.
 */
public abstract class OpeArquivos extends JPanel {

    static final String SEPARADOR = "|";

    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/uuuu")
	    .withResolverStyle(ResolverStyle.STRICT);

    private final JDialog dialog;

    private final JTextField jTFPasta = new JTextField(30);

    private final JTextArea jTAResultado = new JTextArea(20, 60);

    /**
     * Builds the screen; fechado runs when the dialog closes (it clears the static instance).
     */
    OpeArquivos(JDialog dialog, String acao, Runnable fechado) {
	super(new BorderLayout());
	this.dialog = dialog;
	dialog.addWindowListener(new WindowAdapter() {
	    @Override
	    public void windowClosed(WindowEvent e) {
		fechado.run();
	    }
	});
	JButton jBPasta = new JButton("Selecionar Pasta...");
	jBPasta.addActionListener(e -> {
	    JFileChooser chooser = new JFileChooser();
	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
		jTFPasta.setText(chooser.getSelectedFile().getPath());
	    }
	});
	JButton jBAcao = new JButton(acao);
	jBAcao.addActionListener(e -> {
	    try {
		jTAResultado.setText(jTFPasta.getText().isBlank() ? "Nenhuma pasta selecionada: nada foi feito."
			: executa(new File(jTFPasta.getText().trim())));
	    } catch (Exception ex) {
		jTAResultado.setText("Erro: " + ex.getMessage());
	    }
	});
	JPanel topo = new JPanel();
	topo.add(new JLabel("Pasta:"));
	topo.add(jTFPasta);
	topo.add(jBPasta);
	topo.add(jBAcao);
	add(topo, BorderLayout.NORTH);
	jTAResultado.setEditable(false);
	add(new JScrollPane(jTAResultado));
    }

    /**
     * Does the job on the folder and returns its summary.
     */
    abstract String executa(File pasta) throws Exception;

    /**
     * The UG logged in and its competência, by the names the SQL of the jobs gives them.
     */
    static Map<String, Object> contexto() {
	return Map.of(":ug", Principal.unidadeGestora.getId(), ":ano", Principal.unidadeGestora.getAnoReferencia(),
		":mes", Principal.unidadeGestora.getMesReferencia());
    }

    public JDialog getJFrame() {
	return dialog;
    }
}

package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Derby's online backup of the UG base into a folder that the user picks, while the program keeps
 * running.
 */
public class OpeBackup extends JPanel {

    private final JTextField pasta = new JTextField(30);

    private final JLabel resultado = new JLabel(" ");

    public OpeBackup(JDialog dialog) {
	JButton escolher = new JButton("Escolher pasta...");
	escolher.addActionListener(e -> escolhe());
	JButton iniciar = new JButton("Iniciar backup");
	iniciar.addActionListener(e -> copia());
	JPanel linha = new JPanel();
	linha.add(new JLabel("Pasta:"));
	linha.add(pasta);
	linha.add(escolher);
	linha.add(iniciar);
	setLayout(new BorderLayout());
	add(linha, BorderLayout.NORTH);
	add(resultado, BorderLayout.SOUTH);
    }

    private void escolhe() {
	JFileChooser seletor = new JFileChooser();
	seletor.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	if (seletor.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
	    pasta.setText(seletor.getSelectedFile().getPath());
	}
    }

    /**
     * Derby writes the copy into a folder named as the base, inside the folder picked.
     */
    private void copia() {
	if (pasta.getText().isBlank()) {
	    JOptionPane.showMessageDialog(this, "Escolha a pasta do backup.", "Backup", JOptionPane.WARNING_MESSAGE);
	    return;
	}
	try {
	    ManipulaBD mBD = UtilsSagres.conectaBancoUG();
	    try {
		mBD.executeUpdate("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)", pasta.getText());
	    } finally {
		mBD.desconecta();
	    }
	    String url = Login.configDB.getParametrosBancoUG().get("hibernate.connection.url");
	    Path base = Paths.get(url.substring("jdbc:derby:".length()).split(";")[0]).getFileName();
	    resultado.setText("Backup gravado em " + Paths.get(pasta.getText()).resolve(base));
	} catch (Exception ex) {
	    resultado.setText("Erro no backup: " + ex.getMessage());
	}
    }
}

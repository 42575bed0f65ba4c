package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Login;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.io.File;
import java.nio.file.Paths;

import javax.swing.JDialog;

/**
 * Derby's online backup of the UG base into a folder that the user picks, while the program keeps
 * running.
 */
public class OpeBackup extends OpeArquivos {

    public OpeBackup(JDialog dialog) {
	super(dialog, "Iniciar backup", () -> {
	});
    }

    /**
     * Derby writes the copy into a folder named as the base, inside the folder picked.
     */
    @Override
    String executa(File pasta) throws Exception {
	ManipulaBD mBD = UtilsSagres.conectaBancoUG();
	try {
	    mBD.executeUpdate("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)", pasta.getPath());
	} finally {
	    mBD.desconecta();
	}
	String url = Login.configDB.getParametrosBancoUG().get("hibernate.connection.url");
	return "Backup gravado em " + pasta.toPath().resolve(Paths.get(url.substring("jdbc:derby:".length())
		.split(";")[0]).getFileName());
    }
}

package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.BorderLayout;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Clears the competência of the UG logged in, so that the intermediate files can be read again: after
 * the user confirms, deletes its rows in one transaction and shows how many rows went from each table.
 */
public class OpeTratamentoDados extends JPanel {

    /**
     * The tables, children before parents; one given with a key and its parent table is reached
     * through the UG of that parent, one given with a condition by that condition. The códigos have
     * no UG: those of the competência go, but for the ones that another UG's vantagens use.
     */
    private static final String[][] TABELAS = { { "VANTAGEM_DESCONTO", "ID_FOLHAPAGAMENTO", "FOLHA_PAGAMENTO" },
	    { "FOLHA_PAGAMENTO" }, { "HISTORICO_FUNCIONAL" },
	    { "HISTORICO_PESSOAL", "ID_SERVIDOR", "SERVIDOR_PENSIONISTA" }, { "DEPENDENTE" },
	    { "SERVIDOR_PENSIONISTA" }, { "CLASSE_NIVEL_FAIXA", "ID_CARGO", "CARGO" }, { "CARGO" },
	    { "LOTACAO", "ID_UGESTORAADM", "UGESTORAADM" },
	    { "CODIGO_VANTAGEM_DESCONTO", "ID_CODIGOVANTAGEMDESCONTO NOT IN (SELECT v.ID_CODIGOVANTAGEMDESCONTO FROM "
		    + "TCE.VANTAGEM_DESCONTO v JOIN TCE.FOLHA_PAGAMENTO f ON f.ID_FOLHAPAGAMENTO = v.ID_FOLHAPAGAMENTO "
		    + "WHERE f.ID_UGESTORA <> ? AND v.ID_CODIGOVANTAGEMDESCONTO IS NOT NULL)" } };

    private final JTextArea area = new JTextArea(12, 50);

    private final String competencia = Principal.unidadeGestora.getMesReferencia() + "/"
	    + Principal.unidadeGestora.getAnoReferencia();

    public OpeTratamentoDados(JDialog dialog, Principal principal) {
	JButton tratar = new JButton("Tratar dados");
	tratar.addActionListener(e -> trata());
	area.setEditable(false);
	setLayout(new BorderLayout());
	add(new JLabel("Exclui os dados da competência " + competencia
		+ " para que os arquivos intermediários possam ser lidos novamente."), BorderLayout.NORTH);
	add(new JScrollPane(area), BorderLayout.CENTER);
	add(tratar, BorderLayout.SOUTH);
    }

    private void trata() {
	if (JOptionPane.showConfirmDialog(this, "Excluir os dados da competência " + competencia
		+ " desta Unidade Gestora?", "Tratamento de Dados",
		JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
	    return;
	}
	StringBuilder texto = new StringBuilder();
	try {
	    ManipulaBD mBD = UtilsSagres.conectaBancoUG();
	    try {
		mBD.getConnection().setAutoCommit(false);
		for (String[] t : TABELAS) {
		    String ug = t.length == 1 ? "ID_UGESTORA = ?" : t.length == 2 ? t[1]
			    : t[1] + " IN (SELECT " + t[1] + " FROM TCE." + t[2] + " WHERE ID_UGESTORA = ?)";
		    int linhas = mBD.executeUpdate("DELETE FROM TCE." + t[0]
			    + " WHERE DT_ANOREFERENCIA = ? AND DT_MESREFERENCIA = ? AND " + ug,
			    Principal.unidadeGestora.getAnoReferencia(), Principal.unidadeGestora.getMesReferencia(),
			    Principal.unidadeGestora.getId());
		    texto.append(t[0]).append(": ").append(linhas).append(" linha(s) excluída(s)\n");
		}
		mBD.getConnection().commit();
	    } catch (SQLException ex) {
		mBD.getConnection().rollback();
		throw ex;
	    } finally {
		mBD.desconecta();
	    }
	} catch (Exception ex) {
	    texto = new StringBuilder("Erro; nada foi excluído: " + ex.getMessage());
	}
	area.setText(texto.toString());
    }
}

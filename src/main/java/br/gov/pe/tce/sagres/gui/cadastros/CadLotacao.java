/*
 * Edits the lotações of the competência that belong to a UG administrativa of the logged-in UG.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.gui.Principal;

import java.util.Map;

import javax.swing.JDialog;

/**
 * The lotações (TCE.LOTACAO) of the competência whose UG administrativa is of the UG logged in.
 */
public class CadLotacao extends EditorTabela {

    public CadLotacao(JDialog dialog) {
	super("TCE.LOTACAO", "ID_LOTACAO", daUG(), campo("NU_CODIGO", "Código", String.class, true),
		campo("DE_LOTACAO", "Nome", String.class, true),
		lista("ID_UGESTORAADM", "UG administrativa", true, "SELECT ID_UGESTORAADM, NU_CODUGESTORAADM, "
			+ "DE_UGESTORAADM FROM TCE.UGESTORAADM WHERE ID_UGESTORA = ? ORDER BY 2",
			Principal.unidadeGestora.getId()));
    }

    private static Map<String, Object> daUG() {
	Map<String, Object> fixos = competencia(false);
	// The key has a space, so onde uses it as the condition itself and salva leaves it out of
	// inserts. The "?" values run ano, mês, then the UG id.
	fixos.put("ID_UGESTORAADM IN (SELECT ID_UGESTORAADM FROM TCE.UGESTORAADM WHERE ID_UGESTORA = ?)",
		Principal.unidadeGestora.getId());
	return fixos;
    }
}

/*
 * Edits the cargos of the logged-in UG and competência; these are the cargos CadFolhaPagamento
 * offers for a folha.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.gui.Principal;

import javax.swing.JDialog;

/**
 * The cargos (TCE.CARGO) of the UG logged in and its competência.
 */
public class CadCargo extends EditorTabela {

    public Principal principal;

    public CadCargo(JDialog dialog) {
	// Escolaridade is optional and lists number and description, ordered by number.
	super("TCE.CARGO", "ID_CARGO", competencia(true), campo("NU_CODIGO", "Número", String.class, true),
		campo("NO_CARGO", "Nome", String.class, true),
		campo("NU_CARGAHORARIA", "Carga horária", Integer.class, false),
		lista("ID_TIPOESCOLARIDADE", "Escolaridade", false, "SELECT ID_TIPOESCOLARIDADE, NU_TIPOESCOLARIDADE, "
			+ "DE_TIPOESCOLARIDADE FROM TCE.TIPO_ESCOLARIDADE ORDER BY 2"));
    }
}

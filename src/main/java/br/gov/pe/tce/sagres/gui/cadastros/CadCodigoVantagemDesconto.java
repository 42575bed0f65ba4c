/*
 * Edits the códigos of vantagem and desconto of the competência that folha items pick from.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import javax.swing.JDialog;

/**
 * The códigos of vantagem and desconto (TCE.CODIGO_VANTAGEM_DESCONTO) of the competência.
 */
public class CadCodigoVantagemDesconto extends EditorTabela {

    public CadCodigoVantagemDesconto(JDialog dialog) {
	// competencia(false) adds no UG column, so every UG of the base sees and writes the same
	// códigos for a competência.
	super("TCE.CODIGO_VANTAGEM_DESCONTO", "ID_CODIGOVANTAGEMDESCONTO", competencia(false),
		campo("NU_CODIGO", "Número", String.class, true),
		campo("DE_VANTAGEMDESCONTO", "Descrição", String.class, true),
		lista("TP_VANTAGEMDESCONTO", "Tipo", true, "VALUES ('V', 'Vantagem'), ('D', 'Desconto')"),
		lista("ST_OBRIGRATORIO", "Obrigatório", false, "VALUES (1, 'Sim'), (0, 'Não')"));
    }
}

package br.gov.pe.tce.sagres.gui.cadastros;

import java.util.LinkedHashMap;

import javax.swing.JDialog;

/**
 * The UGs of TCE.UGESTORA, all of them. The competência saved here is the one the next login
 * works in.
 */
public class CadCadastroGeral extends EditorTabela {

    public CadCadastroGeral(JDialog dialog) {
	super("TCE.UGESTORA", "ID_UGESTORA", new LinkedHashMap<String, Object>(),
		campo("NU_UGESTORA", "Código", String.class, true), campo("DE_UGESTORA", "Nome", String.class, true),
		campo("DT_MESREFERENCIA", "Mês de referência", Integer.class, true),
		campo("DT_ANOREFERENCIA", "Ano de referência", Integer.class, true),
		campo("DT_MESINICIAL", "Mês inicial", Integer.class, false),
		campo("DT_ANOINICIAL", "Ano inicial", Integer.class, false));
    }
}

/*
 * Shows the folhas of the logged-in UG and competência above the vantagens and descontos of the
 * selected folha, each in its own EditorTabela. Selecting a folha refilters the lower editor by
 * that folha's id. With no saved folha selected, the lower list is empty and its buttons are off.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import static br.gov.pe.tce.sagres.gui.cadastros.EditorTabela.campo;
import static br.gov.pe.tce.sagres.gui.cadastros.EditorTabela.competencia;
import static br.gov.pe.tce.sagres.gui.cadastros.EditorTabela.lista;
import static br.gov.pe.tce.sagres.gui.cadastros.EditorTabela.onde;

import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The folhas (TCE.FOLHA_PAGAMENTO) of the UG logged in and its competência and, below them, the
 * vantagens and descontos (TCE.VANTAGEM_DESCONTO) of the folha selected.
 */
public class CadFolhaPagamento extends JPanel {

    public Principal principal;

    public CadFolhaPagamento(JDialog dialog) {
	super(new GridLayout(2, 1));
	// Key order ID_UGESTORA, DT_ANOREFERENCIA, DT_MESREFERENCIA sets both the "?" order of
	// onde(ug) and the order of valores, so both must come from this same map.
	Map<String, Object> ug = competencia(true);
	Object[] valores = ug.values().toArray();
	EditorTabela folhas = new EditorTabela("TCE.FOLHA_PAGAMENTO", "ID_FOLHAPAGAMENTO", ug,
		lista("ID_SERVIDOR", "Servidor", true, "SELECT ID_SERVIDOR, NU_MATRICULA, NO_SERVIDOR "
			+ "FROM TCE.SERVIDOR_PENSIONISTA" + onde(ug) + " ORDER BY 2", valores),
		lista("ID_CARGO", "Cargo", true, "SELECT ID_CARGO, NU_CODIGO, NO_CARGO FROM TCE.CARGO" + onde(ug)
			+ " ORDER BY 2", valores),
		campo("DT_MESFOLHA", "Mês", Integer.class, true), campo("DT_ANOFOLHA", "Ano", Integer.class, true),
		lista("ID_TIPOFOLHA", "Tipo de folha", false,
			"SELECT ID_TIPOFOLHA, NU_TIPOFOLHA, DE_TIPOFOLHA FROM TCE.TIPO_FOLHA ORDER BY 2"),
		lista("ID_TIPOFONTERECURSO", "Fonte de recurso", false, "SELECT ID_TIPOFONTERECURSO, "
			+ "NU_TIPOFONTERECURSO, DE_TIPOFONTERECURSO FROM TCE.TIPO_FONTERECURSO ORDER BY 2"),
		campo("NU_CARGAHORARIA", "Carga horária", Integer.class, false),
		campo("VL_BASECONTRIPREV", "Base contrib. previdenciária", BigDecimal.class, false),
		campo("VL_BASEIR", "Base imposto de renda", BigDecimal.class, false));
	Map<String, Object> competencia = competencia(false);
	// daFolha(null) holds a null value, so filtra starts this editor empty and disabled until a
	// folha is chosen.
	EditorTabela itens = new EditorTabela("TCE.VANTAGEM_DESCONTO", "ID_VANTAGEMDESCONTO", daFolha(null),
		lista("ID_CODIGOVANTAGEMDESCONTO", "Código", true, "SELECT ID_CODIGOVANTAGEMDESCONTO, NU_CODIGO, "
			+ "DE_VANTAGEMDESCONTO FROM TCE.CODIGO_VANTAGEM_DESCONTO" + onde(competencia) + " ORDER BY 2",
			competencia.values().toArray()),
		campo("VL_VANTAGEMDESCONTO", "Valor", BigDecimal.class, true));
	folhas.tabela.getSelectionModel().addListSelectionListener(e -> {
	    // Only the final selection event refilters, so one click runs one query.
	    if (!e.getValueIsAdjusting()) {
		itens.filtra(daFolha(folhas.idSelecionado()));
	    }
	});
	folhas.setBorder(BorderFactory.createTitledBorder("Folhas"));
	itens.setBorder(BorderFactory.createTitledBorder("Vantagens e descontos da folha selecionada"));
	add(folhas);
	add(itens);
    }

    private static Map<String, Object> daFolha(Object folha) {
	// A new map on each call, since filtra keeps the map and salva writes its keys (ano, mês and
	// ID_FOLHAPAGAMENTO) into every new vantagem or desconto.
	Map<String, Object> fixos = competencia(false);
	fixos.put("ID_FOLHAPAGAMENTO", folha);
	return fixos;
    }
}

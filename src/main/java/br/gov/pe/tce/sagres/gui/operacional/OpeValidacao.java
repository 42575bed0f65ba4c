/*
 * Each rule pairs a message format with a query, and valida runs every query on a new UG base
 * connection. It binds the logged-in UG's year, month and id in that order, and formats one line
 * for each row found. The shared fragments build the queries so that the checked table is aliased
 * x and a looked-up table p, which sem relies on. An exception skips the remaining rules but keeps
 * the lines already found.
 */
package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Checks the data of the UG logged in and its competência and lists each inconsistency found, one a
 * line.
 */
public class OpeValidacao extends JPanel {

    /**
     * This is a LEFT JOIN, so a row whose servant is missing is still returned, with a null
     * matrícula, instead of being dropped.
     */
    private static final String SERVIDOR = " LEFT JOIN TCE.SERVIDOR_PENSIONISTA s ON s.ID_SERVIDOR = x.ID_SERVIDOR";

    /**
     * The competência of the row checked (x), then the UG; each query takes year, month and UG.
     */
    private static final String FILTRO = " WHERE x.DT_ANOREFERENCIA = ? AND x.DT_MESREFERENCIA = ? AND ";

    /**
     * Shared by the two folha rules that check a missing link; its four columns fill the four %s
     * of their messages.
     */
    private static final String FOLHA = "SELECT x.DT_MESFOLHA, x.DT_ANOFOLHA, s.NU_MATRICULA, x.ID_FOLHAPAGAMENTO"
	    + " FROM TCE.FOLHA_PAGAMENTO x" + SERVIDOR + FILTRO + "x.ID_UGESTORA = ?";

    /**
     * Two columns, the matrícula and the movement date, match the two %s of the histórico
     * messages.
     */
    private static final String HISTORICO = "SELECT s.NU_MATRICULA, x.DT_MOVIMENTACAO FROM TCE.HISTORICO_FUNCIONAL x"
	    + SERVIDOR + FILTRO + "x.ID_UGESTORA = ?";

    private static final String FORA = ": fica fora das views 2.0 e não chega ao TCE";

    /**
     * Each rule: the text of an inconsistency, filled with the columns of a row that its query finds.
     */
    private static final String[][] REGRAS = {
	    { "Folha %s/%s da matrícula %s: falta o código obrigatório %s",
		    "SELECT x.DT_MESFOLHA, x.DT_ANOFOLHA, s.NU_MATRICULA, c.NU_CODIGO FROM TCE.FOLHA_PAGAMENTO x"
			    + SERVIDOR + " JOIN TCE.CODIGO_VANTAGEM_DESCONTO c ON c.ST_OBRIGRATORIO = 1"
			    + " AND c.DT_ANOREFERENCIA = x.DT_ANOREFERENCIA AND c.DT_MESREFERENCIA = x.DT_MESREFERENCIA"
			    + FILTRO + "x.ID_UGESTORA = ? AND NOT EXISTS (SELECT * FROM TCE.VANTAGEM_DESCONTO v"
			    + " WHERE v.ID_FOLHAPAGAMENTO = x.ID_FOLHAPAGAMENTO"
			    + " AND v.ID_CODIGOVANTAGEMDESCONTO = c.ID_CODIGOVANTAGEMDESCONTO)" },
	    { "Histórico funcional da matrícula %s de %s: o ato %s não é permitido para o vínculo %s",
		    "SELECT s.NU_MATRICULA, x.DT_MOVIMENTACAO, a.NU_TIPOATOPESSOAL, v.NU_TIPOVINCULO"
			    + " FROM TCE.HISTORICO_FUNCIONAL x" + SERVIDOR
			    + " JOIN TCE.TIPO_ATOPESSOAL a ON a.ID_TIPOATOPESSOAL = x.ID_TIPOATOPESSOAL"
			    + " LEFT JOIN TCE.TIPO_VINCULO v ON v.ID_TIPOVINCULO = x.ID_TIPOVINCULO" + FILTRO
			    + "x.ID_UGESTORA = ? AND NOT EXISTS (SELECT * FROM TCE.VINCULO_ATOPESSOAL p"
			    + " WHERE p.ID_TIPOATOPESSOAL = x.ID_TIPOATOPESSOAL"
			    + " AND p.ID_TIPOVINCULO = x.ID_TIPOVINCULO)" },
	    { "Servidor da matrícula %s sem UF" + FORA, "SELECT x.NU_MATRICULA FROM TCE.SERVIDOR_PENSIONISTA x"
		    + FILTRO + "x.ID_UGESTORA = ?" + sem("CODIGO_UF", "ID_CODIGOUF") },
	    { "Folha %s/%s da matrícula %s (id %s) sem servidor" + FORA,
		    FOLHA + sem("SERVIDOR_PENSIONISTA", "ID_SERVIDOR") },
	    { "Folha %s/%s da matrícula %s (id %s) sem cargo" + FORA, FOLHA + sem("CARGO", "ID_CARGO") },
	    { "Vantagem/desconto da folha %s/%s da matrícula %s sem código" + FORA,
		    "SELECT f.DT_MESFOLHA, f.DT_ANOFOLHA, s.NU_MATRICULA FROM TCE.VANTAGEM_DESCONTO x"
			    + " JOIN TCE.FOLHA_PAGAMENTO f ON f.ID_FOLHAPAGAMENTO = x.ID_FOLHAPAGAMENTO"
			    + " LEFT JOIN TCE.SERVIDOR_PENSIONISTA s ON s.ID_SERVIDOR = f.ID_SERVIDOR" + FILTRO
			    + "f.ID_UGESTORA = ?" + sem("CODIGO_VANTAGEM_DESCONTO", "ID_CODIGOVANTAGEMDESCONTO") },
	    { "Histórico funcional da matrícula %s de %s sem ato de pessoal" + FORA,
		    HISTORICO + sem("TIPO_ATOPESSOAL", "ID_TIPOATOPESSOAL") },
	    { "Histórico funcional da matrícula %s de %s sem lotação" + FORA,
		    HISTORICO + sem("LOTACAO", "ID_LOTACAO") },
	    { "Histórico funcional da matrícula %s de %s sem classe/nível/faixa" + FORA,
		    HISTORICO + sem("CLASSE_NIVEL_FAIXA", "ID_CLASSENIVELFAIXA") },
	    { "Histórico pessoal da matrícula %s de %s sem UF" + FORA,
		    "SELECT s.NU_MATRICULA, x.DT_ALTERACAO FROM TCE.HISTORICO_PESSOAL x" + SERVIDOR + FILTRO
			    + "s.ID_UGESTORA = ?" + sem("CODIGO_UF", "ID_CODIGOUF") } };

    private final JTextArea area = new JTextArea(20, 80);

    public OpeValidacao(JDialog dialog) {
	JButton validar = new JButton("Validar");
	validar.addActionListener(e -> valida());
	area.setEditable(false);
	setLayout(new BorderLayout());
	add(validar, BorderLayout.NORTH);
	add(new JScrollPane(area), BorderLayout.CENTER);
    }

    /**
     * The condition that row x has no match in the table by the key.
     */
    private static String sem(String tabela, String chave) {
	// This is a correlated subquery on x. For example, sem("CARGO", "ID_CARGO") gives AND NOT
	// EXISTS (SELECT * FROM TCE.CARGO p WHERE p.ID_CARGO = x.ID_CARGO). It holds when the id
	// matches no cargo, and also when it is null, since a comparison with null matches no row.
	return " AND NOT EXISTS (SELECT * FROM TCE." + tabela + " p WHERE p." + chave + " = x." + chave + ")";
    }

    private void valida() {
	StringBuilder texto = new StringBuilder();
	try {
	    ManipulaBD mBD = UtilsSagres.conectaBancoUG();
	    try {
		for (String[] regra : REGRAS) {
		    // Every rule's query has exactly three placeholders: FILTRO's year and month, then the
		    // UG condition, bound here in that order.
		    for (Object[] linha : mBD.linhas(regra[1], Principal.unidadeGestora.getAnoReferencia(),
			    Principal.unidadeGestora.getMesReferencia(), Principal.unidadeGestora.getId())) {
			// The row's columns become the format's arguments in order; a null column prints as
			// "null".
			texto.append(String.format(regra[0], linha)).append('\n');
		    }
		}
	    } finally {
		mBD.desconecta();
	    }
	} catch (Exception ex) {
	    // Appended after any lines already found, so the partial list stays visible above the
	    // error.
	    texto.append("Erro na validação: ").append(ex.getMessage());
	}
	// An empty text means every rule returned no rows and no error occurred.
	area.setText(texto.length() == 0 ? "Nenhuma inconsistência encontrada." : texto.toString());
    }
}

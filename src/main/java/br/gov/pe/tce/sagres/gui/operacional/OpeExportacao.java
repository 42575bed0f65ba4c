package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JDialog;

/**
 * Writes one file per VIEW_* of the UG base into a folder: the view's columns, then its rows of
 * the UG logged in and its competência (the views of the internal tables whole).
 */
public class OpeExportacao extends OpeArquivos {

    public static OpeExportacao opeExportacao;

    /**
     * The columns a view is filtered on, and the value of each.
     */
    private static final Map<String, String> FILTROS = Map.of("IDUNIDADEGESTORA", ":ug", "ID_UGESTORA", ":ug",
	    "ANOREFERENCIA", ":ano", "DT_ANOREFERENCIA", ":ano", "MESREFERENCIA", ":mes", "DT_MESREFERENCIA",
	    ":mes");

    /**
     * The views without the UG whose rows hang on a parent that has it: the table, its id, and the
     * link to the parent, which is also the parent's id.
     */
    private static final Map<String, String> PAIS = Map.of("VIEW_LOTACAO", "LOTACAO ID_LOTACAO ID_UGESTORAADM",
	    "VIEW_CLASSE_NIVEL_FAIXA", "CLASSE_NIVEL_FAIXA ID_CLASSENIVELFAIXA ID_CARGO", "VIEW_HISTORICO_PESSOAL",
	    "HISTORICO_PESSOAL ID_HISTORICOPESSOAL ID_SERVIDOR", "VIEW_VANTAGEM_DESCONTO",
	    "VANTAGEM_DESCONTO ID_VANTAGEMDESCONTO ID_FOLHAPAGAMENTO");

    /**
     * The table of each parent, by the link to it.
     */
    private static final Map<String, String> TABELAS_PAIS = Map.of("ID_UGESTORAADM", "UGESTORAADM", "ID_CARGO",
	    "CARGO", "ID_SERVIDOR", "SERVIDOR_PENSIONISTA", "ID_FOLHAPAGAMENTO", "FOLHA_PAGAMENTO");

    public OpeExportacao(JDialog dialog, Principal principal) {
	super(dialog, "Gerar Arquivos", () -> opeExportacao = null);
	opeExportacao = this;
    }

    @Override
    String executa(File pasta) throws Exception {
	StringBuilder resumo = new StringBuilder();
	ManipulaBD mBD = UtilsSagres.conectaBancoUG();
	try {
	    DatabaseMetaData md = mBD.getConnection().getMetaData();
	    List<String> views = new ArrayList<String>();
	    try (ResultSet rs = md.getTables(null, "TCE", "VIEW_%", new String[] { "VIEW" })) {
		while (rs.next()) {
		    views.add(rs.getString("TABLE_NAME"));
		}
	    }
	    for (String view : views) {
		List<String> colunas = new ArrayList<String>();
		try (ResultSet rs = md.getColumns(null, "TCE", view, null)) {
		    while (rs.next()) {
			colunas.add(rs.getString("COLUMN_NAME"));
		    }
		}
		String sql = "SELECT * FROM TCE." + view + " WHERE 1 = 1";
		List<Object> valores = new ArrayList<Object>();
		for (String coluna : colunas) {
		    if (FILTROS.containsKey(coluna)) {
			sql += " AND " + coluna + " = ?";
			valores.add(contexto().get(FILTROS.get(coluna)));
		    }
		}
		if (PAIS.containsKey(view)) {
		    String[] p = PAIS.get(view).split(" ");
		    sql += " AND ID IN (SELECT " + p[1] + " FROM TCE." + p[0] + " WHERE " + p[2] + " IN (SELECT " + p[2]
			    + " FROM TCE." + TABELAS_PAIS.get(p[2]) + " WHERE ID_UGESTORA = ?))";
		    valores.add(contexto().get(":ug"));
		}
		List<String> arquivo = new ArrayList<String>(List.of(String.join(SEPARADOR, colunas)));
		for (Object[] linha : mBD.linhas(sql, valores.toArray())) {
		    arquivo.add(Arrays.stream(linha).map(OpeExportacao::texto).collect(Collectors.joining(SEPARADOR)));
		}
		Files.write(pasta.toPath().resolve(view + ".txt"), arquivo, StandardCharsets.UTF_8);
		resumo.append(view).append(".txt: ").append(arquivo.size() - 1).append(" linha(s)\n");
	    }
	} finally {
	    mBD.desconecta();
	}
	return resumo.toString();
    }

    private static String texto(Object valor) {
	if (valor instanceof Date) {
	    return ((Date) valor).toLocalDate().format(DATA);
	}
	return valor == null ? "" : valor.toString();
    }
}

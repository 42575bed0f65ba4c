package br.gov.pe.tce.sagres.gui.operacional;

import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;

/**
 * Reads the intermediate files of a folder into the UG base, for the UG logged in and its
 * competência. The files have the layout of the export; a link column holds the code of the row it
 * links to, which is looked up in the base.
 */
public class OpeImportacao extends OpeArquivos {

    public static OpeImportacao opeImportacao;

    /**
     * The kinds, in the order they are read: the table (the file is VIEW_ + table + .txt), then its
     * fields as "file columns" "table column" and the kind of value: text when absent, i integer, n
     * decimal, d date, otherwise the link that the columns (codes, in the order of its '?') resolve
     * by. ":ug" is the UG logged in. An empty cell, or an absent column, is left empty.
     */
    private static final String[][] TIPOS = { { "LOTACAO", "CODIGO NU_CODIGO", "NOMECLATURA DE_LOTACAO",
	    "NUMEROUGADM ID_UGESTORAADM ugadm" },
	    { "CARGO", ":ug ID_UGESTORA", "NUMERO NU_CODIGO", "NOME NO_CARGO", "CARGAHORARIA NU_CARGAHORARIA i",
		    "TIPOESCOLARIDADE ID_TIPOESCOLARIDADE tipo" },
	    { "CLASSE_NIVEL_FAIXA", "NUMERO ID_CARGO cargo", "CODIGO NU_CLASSENIVELFAIXA",
		    "NOMENCLATURA NO_CLASSENIVELFAIXA", "VENCIMENTOBASE VL_VENCIMENTOBASE n" },
	    { "SERVIDOR_PENSIONISTA", ":ug ID_UGESTORA", "MATRICULA NU_MATRICULA", "CPF NU_CPF", "RG NU_RG",
		    "SIGLAEMISSOR NO_SIGLAEMISSOR", "ESTADO ID_CODIGOUF uf", "NOME NO_SERVIDOR",
		    "DATANASCIMENTO DT_NASCIMENTO d", "SEXO TP_SEXO", "TITULOELEITOR NU_TITULOELEITOR",
		    "SITUACAOFUNCIONAL ID_TIPOSITUACAOFUNCIONAL tipo", "NOMEPAI NO_PAI", "NOMEMAE NO_MAE" },
	    { "DEPENDENTE", ":ug ID_UGESTORA", "MATRICULA ID_SERVIDOR servidor", "CPFDEPENDENTE NU_CPF",
		    "NOME NO_DEPENDENTE", "DATANASCIMENTO DT_NASCIMENTO d", "DATAINCLUSAO DT_INCLUSAO d",
		    "RELACAOPARENTESCO ID_TIPORELACAOPARENTESCO tipo" },
	    { "HISTORICO_FUNCIONAL", ":ug ID_UGESTORA", "DATAALTERACAO DT_MOVIMENTACAO d",
		    "LIQUIDACAO NU_LIQUIDACAO", "MATRICULA ID_SERVIDOR servidor", "CODIGOLOTACAO ID_LOTACAO lotacao",
		    "CODIGOCLASSENIVELFAIXA,CODIGOCARGO ID_CLASSENIVELFAIXA classe", "ATOPESSOAL ID_TIPOATOPESSOAL tipo",
		    "REGIMEPREVIDENCIARIO ID_TIPOREGIMEPREVIDENCIARIO tipo", "REGIMETRABALHO ID_TIPOREGIMETRABALHO tipo",
		    "TIPOVINCULO ID_TIPOVINCULO tipo", "TIPOMOVIMENTACAO ID_TIPOMOVIMENTACAO tipo" },
	    { "HISTORICO_PESSOAL", "MATRICULA ID_SERVIDOR servidor", "ESTADO ID_CODIGOUF uf",
		    "LOGRADOURO NO_LOGRADOURO", "NUMEROLOGRADOURO NU_LOGRADOURO", "COMPLEMENTO DE_COMPLEMENTO",
		    "BAIRRO NO_BAIRRO", "CEP NU_CEP", "MUNICIPIO NO_MUNICIPIO", "FONE NU_FONEFIXO",
		    "DATAALTERACAO DT_ALTERACAO d", "AGENCIA NU_AGENCIA", "CONTA NU_CONTA", "NUMEROBANCO ID_BANCO banco",
		    "TIPOESCOLARIDADE ID_TIPOESCOLARIDADE tipo" },
	    { "CODIGO_VANTAGEM_DESCONTO", "NUMERO NU_CODIGO", "DESCRICAO DE_VANTAGEMDESCONTO",
		    "TIPOVANTAGEMDESCONTO TP_VANTAGEMDESCONTO", "OBRIGATORIO ST_OBRIGRATORIO i" },
	    { "FOLHA_PAGAMENTO", ":ug ID_UGESTORA", "MATRICULA ID_SERVIDOR servidor", "NUMEROCARGO ID_CARGO cargo",
		    "MESFOLHA DT_MESFOLHA i", "ANOFOLHA DT_ANOFOLHA i", "TIPOFOLHA ID_TIPOFOLHA tipo",
		    "FONTERECURSO ID_TIPOFONTERECURSO tipo", "CARGAHORARIA NU_CARGAHORARIA i",
		    "BCCONTRIBPREVIDENCIARIA VL_BASECONTRIPREV n", "BCIMPOSTORENDA VL_BASEIR n" },
	    { "VANTAGEM_DESCONTO", "MATRICULA,NUMEROCARGO,MESFOLHA,ANOFOLHA,TIPOFOLHA ID_FOLHAPAGAMENTO folha",
		    "CODIGOCODIGOVANTAGEMDESCONTO ID_CODIGOVANTAGEMDESCONTO codigo",
		    "VL_VANTAGEMDESCONTO VL_VANTAGEMDESCONTO n" } };

    private static final String COMPETENCIA = " AND DT_ANOREFERENCIA = :ano AND DT_MESREFERENCIA = :mes";

    /**
     * The links: '?' takes the codes of the line, ":ug", ":ano", ":mes" the UG logged in and its
     * competência. The internal tables' links ("tipo") are made from the column's name.
     */
    private static final Map<String, String> LIGACOES = Map.of("ugadm",
	    "SELECT ID_UGESTORAADM FROM TCE.UGESTORAADM WHERE NU_CODUGESTORAADM = ? AND ID_UGESTORA = :ug", "cargo",
	    "SELECT ID_CARGO FROM TCE.CARGO WHERE NU_CODIGO = ? AND ID_UGESTORA = :ug" + COMPETENCIA, "servidor",
	    "SELECT ID_SERVIDOR FROM TCE.SERVIDOR_PENSIONISTA WHERE NU_MATRICULA = ? AND ID_UGESTORA = :ug"
		    + COMPETENCIA,
	    "lotacao", "SELECT ID_LOTACAO FROM TCE.LOTACAO WHERE NU_CODIGO = ? AND ID_UGESTORAADM IN "
		    + "(SELECT ID_UGESTORAADM FROM TCE.UGESTORAADM WHERE ID_UGESTORA = :ug)" + COMPETENCIA,
	    "classe", "SELECT ID_CLASSENIVELFAIXA FROM TCE.CLASSE_NIVEL_FAIXA WHERE NU_CLASSENIVELFAIXA = ? AND ID_CARGO "
		    + "IN (SELECT ID_CARGO FROM TCE.CARGO WHERE NU_CODIGO = ? AND ID_UGESTORA = :ug)" + COMPETENCIA,
	    "uf", "SELECT ID_CODIGOUF FROM TCE.CODIGO_UF WHERE DE_UF = ?", "banco",
	    "SELECT ID_BANCO FROM TCE.CODIGO_BANCO WHERE NU_BANCO = ?", "codigo",
	    "SELECT ID_CODIGOVANTAGEMDESCONTO FROM TCE.CODIGO_VANTAGEM_DESCONTO WHERE NU_CODIGO = ?" + COMPETENCIA,
	    "folha", "SELECT f.ID_FOLHAPAGAMENTO FROM TCE.FOLHA_PAGAMENTO f JOIN TCE.SERVIDOR_PENSIONISTA s ON "
		    + "f.ID_SERVIDOR = s.ID_SERVIDOR JOIN TCE.CARGO c ON f.ID_CARGO = c.ID_CARGO WHERE s.NU_MATRICULA = ? "
		    + "AND c.NU_CODIGO = ? AND f.DT_MESFOLHA = ? AND f.DT_ANOFOLHA = ? AND COALESCE((SELECT t.NU_TIPOFOLHA FROM "
		    + "TCE.TIPO_FOLHA t WHERE t.ID_TIPOFOLHA = f.ID_TIPOFOLHA), -1) = COALESCE(?, -1) AND f.ID_UGESTORA = :ug"
		    + " AND f.DT_ANOREFERENCIA = :ano AND f.DT_MESREFERENCIA = :mes");

    public OpeImportacao(JDialog dialog) {
	super(dialog, "Ler Arquivos", () -> opeImportacao = null);
	opeImportacao = this;
    }

    @Override
    String executa(File pasta) throws Exception {
	StringBuilder resumo = new StringBuilder();
	ManipulaBD mBD = UtilsSagres.conectaBancoUG();
	try {
	    for (String[] tipo : TIPOS) {
		Path arquivo = pasta.toPath().resolve("VIEW_" + tipo[0] + ".txt");
		if (Files.exists(arquivo)) {
		    resumo.append(le(mBD, arquivo, tipo));
		}
	    }
	} finally {
	    mBD.desconecta();
	}
	return resumo.length() == 0 ? "Nenhum arquivo intermediário na pasta." : resumo.toString();
    }

    /**
     * Reads one file, row by row: a row refused (bad value, code not found, refused by the base)
     * is listed with its line number, and the others are written.
     */
    private String le(ManipulaBD mBD, Path arquivo, String[] tipo) throws Exception {
	List<String> linhas = Files.readAllLines(arquivo, StandardCharsets.UTF_8);
	List<String> cabecalho = Arrays.asList(linhas.get(0).replace(" ", "").toUpperCase().split("\\|", -1));
	String colunas = "DT_ANOREFERENCIA, DT_MESREFERENCIA";
	for (int i = 1; i < tipo.length; i++) {
	    colunas += ", " + tipo[i].split(" ")[1];
	}
	String sql = "INSERT INTO TCE." + tipo[0] + " (" + colunas + ") VALUES (?" + ", ?".repeat(tipo.length) + ")";
	StringBuilder recusadas = new StringBuilder();
	int lidas = 0, gravadas = 0;
	for (int n = 1; n < linhas.size(); n++) {
	    if (linhas.get(n).isBlank()) {
		continue;
	    }
	    lidas++;
	    String[] celulas = linhas.get(n).split("\\|", -1);
	    List<Object> valores = new ArrayList<Object>(List.of(contexto().get(":ano"), contexto().get(":mes")));
	    try {
		for (int i = 1; i < tipo.length; i++) {
		    valores.add(valor(mBD, tipo[i].split(" "), cabecalho, celulas));
		}
		mBD.executeUpdate(sql, valores.toArray());
		gravadas++;
	    } catch (Exception e) {
		recusadas.append("  linha ").append(n + 1).append(": ").append(e.getMessage()).append('\n');
	    }
	}
	return arquivo.getFileName() + ": " + lidas + " lidas, " + gravadas + " gravadas\n" + recusadas;
    }

    /**
     * The value of one field of the line: the cell converted, or the id its codes link to.
     */
    private Object valor(ManipulaBD mBD, String[] campo, List<String> cabecalho, String[] celulas)
	    throws Exception {
	if (campo[0].startsWith(":")) {
	    return contexto().get(campo[0]);
	}
	List<String> codigos = new ArrayList<String>();
	for (String coluna : campo[0].split(",")) {
	    int i = cabecalho.indexOf(coluna);
	    String celula = i < 0 || i >= celulas.length ? "" : celulas[i].trim();
	    codigos.add(celula.isEmpty() ? null : celula);
	}
	String texto = codigos.get(0), tipo = campo.length > 2 ? campo[2] : "";
	if (texto == null) {
	    return null;
	}
	try {
	    switch (tipo) {
	    case "":
		return texto;
	    case "i":
		return Integer.valueOf(texto);
	    case "n":
		return new BigDecimal(texto);
	    case "d":
		return Date.valueOf(LocalDate.parse(texto, DATA));
	    }
	} catch (RuntimeException e) {
	    throw new Exception("valor inválido em " + campo[0] + ": " + texto);
	}
	String tabela = campo[1].substring(7);
	String sql = tipo.equals("tipo")
		? "SELECT ID_TIPO" + tabela + " FROM TCE.TIPO_" + tabela + " WHERE NU_TIPO" + tabela + " = ?"
		: LIGACOES.get(tipo);
	List<Object> parametros = new ArrayList<Object>();
	Iterator<String> codigo = codigos.iterator();
	Matcher m = Pattern.compile("\\?|:\\w+").matcher(sql);
	while (m.find()) {
	    parametros.add(m.group().equals("?") ? codigo.next() : contexto().get(m.group()));
	}
	List<Object[]> ids = mBD.linhas(sql.replaceAll(":\\w+", "?"), parametros.toArray());
	if (ids.isEmpty()) {
	    throw new Exception(campo[0] + " não encontrado: " + String.join(SEPARADOR, codigos));
	}
	return ids.get(0)[0];
    }
}

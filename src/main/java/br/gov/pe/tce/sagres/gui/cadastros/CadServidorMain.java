/*
 * Edits the servidores and pensionistas of the logged-in UG and competência; these rows are the
 * servidores CadFolhaPagamento offers for a folha.
 */
package br.gov.pe.tce.sagres.gui.cadastros;

import java.sql.Date;

import javax.swing.JDialog;

/**
 * The servidores and pensionistas (TCE.SERVIDOR_PENSIONISTA) of the UG logged in and its
 * competência.
 */
public class CadServidorMain extends EditorTabela {

    public CadServidorMain(JDialog dialog) {
	// competencia(true) filters the rows and fills ID_UGESTORA, ano and mês on insert. The UF list
	// shows only DE_UF, Sexo writes "M" or "F", and Nascimento is typed as dd/mm/aaaa and checked
	// on save.
	super("TCE.SERVIDOR_PENSIONISTA", "ID_SERVIDOR", competencia(true),
		campo("NU_MATRICULA", "Matrícula", String.class, true), campo("NU_CPF", "CPF", String.class, true),
		campo("NU_RG", "RG", String.class, false), campo("NO_SIGLAEMISSOR", "Emissor", String.class, false),
		lista("ID_CODIGOUF", "UF", true, "SELECT ID_CODIGOUF, DE_UF FROM TCE.CODIGO_UF ORDER BY 2"),
		campo("NO_SERVIDOR", "Nome", String.class, true),
		campo("DT_NASCIMENTO", "Nascimento", Date.class, false),
		lista("TP_SEXO", "Sexo", false, "VALUES ('M', 'Masculino'), ('F', 'Feminino')"),
		campo("NU_TITULOELEITOR", "Título de eleitor", String.class, false),
		lista("ID_TIPOSITUACAOFUNCIONAL", "Situação funcional", false, "SELECT ID_TIPOSITUACAOFUNCIONAL, "
			+ "NU_TIPOSITUACAOFUNCIONAL, DE_TIPOSITUACAOFUNCIONAL FROM TCE.TIPO_SITUACAOFUNCIONAL ORDER BY 2"),
		campo("NO_PAI", "Pai", String.class, false), campo("NO_MAE", "Mãe", String.class, false));
    }
}

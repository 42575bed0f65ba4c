package br.gov.pe.tce.sagres.gui.cadastros;

import br.gov.pe.tce.sagres.gui.Principal;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the rows of one table of the UG base and saves the rows added, changed and deleted there.
 * The fixed columns (UG, competência, parent row) filter the rows and are written in the new ones.
 */
public class EditorTabela extends JPanel {

    /**
     * An edited column: a value of its type, or a reference chosen from a list.
     */
    public static class Coluna {

	private final String nome, rotulo, sql;

	private final Class<?> tipo;

	private final boolean obrigatoria;

	private final Object[] valores;

	private final List<Item> itens = new ArrayList<Item>();

	private Coluna(String nome, String rotulo, Class<?> tipo, boolean obrigatoria, String sql, Object[] valores) {
	    this.nome = nome;
	    this.rotulo = rotulo;
	    this.tipo = tipo;
	    this.obrigatoria = obrigatoria;
	    this.sql = sql;
	    this.valores = valores;
	}

	/**
	 * The value as the table shows it: a date as dd/MM/yyyy, a reference as its item (none when the
	 * list lacks it).
	 */
	private Object mostra(Object v) {
	    for (Item item : itens) {
		if (String.valueOf(item.id()).equals(String.valueOf(v))) {
		    return item;
		}
	    }
	    return sql != null ? null : v instanceof Date ? DATA.format(v) : v;
	}
    }

    /**
     * A choice of a reference list: the value written and the code and name shown.
     */
    private record Item(Object id, String texto) {

	@Override
	public String toString() {
	    return texto;
	}
    }

    private static final SimpleDateFormat DATA = new SimpleDateFormat("dd/MM/yyyy");

    static {
	DATA.setLenient(false);
    }

    public final JTable tabela;

    private final String nomeTabela, id, nomes;

    private final Coluna[] colunas;

    private final DefaultTableModel modelo;

    private final List<JButton> botoes = new ArrayList<JButton>();

    private final List<Object> excluidos = new ArrayList<Object>();

    private final Set<Object> alterados = new HashSet<Object>();

    private Map<String, Object> fixos;

    /**
     * A column typed as String, Integer, BigDecimal or Date (typed dd/mm/aaaa).
     */
    public static Coluna campo(String nome, String rotulo, Class<?> tipo, boolean obrigatoria) {
	return new Coluna(nome, rotulo, tipo, obrigatoria, null, null);
    }

    /**
     * A reference chosen from the rows of the SQL: its first column is the value written, the
     * others (code and name) are what the list shows.
     */
    public static Coluna lista(String nome, String rotulo, boolean obrigatoria, String sql, Object... valores) {
	return new Coluna(nome, rotulo, Object.class, obrigatoria, sql, valores);
    }

    /**
     * The competência of the UG logged in as fixed columns, with the UG's id when the table has it.
     */
    public static Map<String, Object> competencia(boolean ug) {
	Map<String, Object> fixos = new LinkedHashMap<String, Object>();
	if (ug) {
	    fixos.put("ID_UGESTORA", Principal.unidadeGestora.getId());
	}
	fixos.put("DT_ANOREFERENCIA", Principal.unidadeGestora.getAnoReferencia());
	fixos.put("DT_MESREFERENCIA", Principal.unidadeGestora.getMesReferencia());
	return fixos;
    }

    /**
     * The WHERE clause of the fixed columns: "column = ?", or the key itself when it is a condition
     * (it has a space).
     */
    public static String onde(Map<String, Object> fixos) {
	List<String> condicoes = new ArrayList<String>();
	for (String chave : fixos.keySet()) {
	    condicoes.add(chave.contains(" ") ? chave : chave + " = ?");
	}
	return condicoes.isEmpty() ? "" : " WHERE " + String.join(" AND ", condicoes);
    }

    public EditorTabela(String nomeTabela, String id, Map<String, Object> fixos, Coluna... colunas) {
	super(new BorderLayout());
	this.nomeTabela = nomeTabela;
	this.id = id;
	this.colunas = colunas;
	String[] rotulos = new String[colunas.length + 1];
	String[] nomes = new String[colunas.length];
	for (int j = 0; j < colunas.length; j++) {
	    rotulos[j] = colunas[j].rotulo;
	    nomes[j] = colunas[j].nome;
	}
	this.nomes = String.join(", ", nomes);
	modelo = new DefaultTableModel(rotulos, 0) {

	    @Override
	    public Class<?> getColumnClass(int j) {
		return j == colunas.length || colunas[j].tipo == Date.class ? Object.class : colunas[j].tipo;
	    }
	};
	modelo.addTableModelListener(e -> {
	    if (e.getType() == TableModelEvent.UPDATE && e.getColumn() != TableModelEvent.ALL_COLUMNS
		    && modelo.getValueAt(e.getFirstRow(), colunas.length) != null) {
		alterados.add(modelo.getValueAt(e.getFirstRow(), colunas.length));
	    }
	});
	tabela = new JTable(modelo);
	tabela.removeColumn(tabela.getColumnModel().getColumn(colunas.length));
	tabela.setPreferredScrollableViewportSize(new Dimension(900, 250));
	add(new JScrollPane(tabela));
	JPanel painel = new JPanel();
	botao(painel, "Novo", () -> modelo.addRow(new Object[colunas.length + 1]));
	botao(painel, "Excluir", this::exclui);
	botao(painel, "Salvar", this::salva);
	add(painel, BorderLayout.SOUTH);
	try {
	    ManipulaBD bd = UtilsSagres.conectaBancoUG();
	    try {
		for (int j = 0; j < colunas.length; j++) {
		    if (colunas[j].sql != null) {
			for (Object[] linha : bd.linhas(colunas[j].sql, colunas[j].valores)) {
			    List<String> texto = new ArrayList<String>();
			    for (int k = 1; k < linha.length; k++) {
				texto.add(String.valueOf(linha[k]).trim());
			    }
			    colunas[j].itens.add(new Item(linha[0], String.join(" - ", texto)));
			}
			tabela.getColumnModel().getColumn(j)
				.setCellEditor(new DefaultCellEditor(new JComboBox<Object>(colunas[j].itens.toArray())));
		    }
		}
	    } finally {
		bd.desconecta();
	    }
	} catch (Exception e) {
	    erro(e);
	}
	filtra(fixos);
    }

    /**
     * A button that first ends the editing of the cell, then does its action.
     */
    private void botao(JPanel painel, String texto, Runnable acao) {
	JButton botao = new JButton(texto);
	botao.addActionListener(e -> {
	    if (!tabela.isEditing() || tabela.getCellEditor().stopCellEditing()) {
		acao.run();
	    }
	});
	botoes.add(botao);
	painel.add(botao);
    }

    /**
     * Lists the rows whose fixed columns hold these values. With a null value (no parent row) the
     * list is empty and the buttons are off.
     */
    public void filtra(Map<String, Object> fixos) {
	this.fixos = fixos;
	if (tabela.isEditing()) {
	    tabela.getCellEditor().cancelCellEditing();
	}
	modelo.setRowCount(0);
	excluidos.clear();
	for (JButton botao : botoes) {
	    botao.setEnabled(!fixos.containsValue(null));
	}
	if (!fixos.containsValue(null)) {
	    try {
		ManipulaBD bd = UtilsSagres.conectaBancoUG();
		try {
		    for (Object[] linha : bd.linhas("SELECT " + nomes + ", " + id + " FROM " + nomeTabela + onde(fixos)
			    + " ORDER BY " + id, fixos.values().toArray())) {
			for (int j = 0; j < colunas.length; j++) {
			    linha[j] = colunas[j].mostra(linha[j]);
			}
			modelo.addRow(linha);
		    }
		} finally {
		    bd.desconecta();
		}
	    } catch (Exception e) {
		erro(e);
	    }
	}
	alterados.clear();
    }

    /**
     * The id of the selected row; null when none is selected or it is not saved yet.
     */
    public Object idSelecionado() {
	int i = tabela.getSelectedRow();
	return i < 0 ? null : modelo.getValueAt(i, colunas.length);
    }

    private void exclui() {
	int i = tabela.getSelectedRow();
	if (i >= 0) {
	    if (modelo.getValueAt(i, colunas.length) != null) {
		excluidos.add(modelo.getValueAt(i, colunas.length));
	    }
	    modelo.removeRow(i);
	}
    }

    /**
     * Checks the new and changed rows first (required fields, dates), so that a refused row writes
     * nothing; then deletes, inserts and updates, and lists the rows again.
     */
    private void salva() {
	List<Object[]> linhas = new ArrayList<Object[]>();
	for (int i = 0; i < modelo.getRowCount(); i++) {
	    Object[] linha = new Object[colunas.length + 1];
	    linha[colunas.length] = modelo.getValueAt(i, colunas.length);
	    if (linha[colunas.length] != null && !alterados.contains(linha[colunas.length])) {
		continue;
	    }
	    for (int j = 0; j < colunas.length; j++) {
		Object v = modelo.getValueAt(i, j);
		if (v == null || v.toString().isBlank()) {
		    if (colunas[j].obrigatoria) {
			aviso("Preencha o campo " + colunas[j].rotulo + " (linha " + (i + 1) + ").");
			return;
		    }
		} else if (v instanceof Item) {
		    linha[j] = ((Item) v).id();
		} else if (colunas[j].tipo == Date.class) {
		    try {
			linha[j] = new Date(DATA.parse(v.toString()).getTime());
		    } catch (ParseException e) {
			aviso("Data inválida no campo " + colunas[j].rotulo + " (linha " + (i + 1) + "): use dd/mm/aaaa.");
			return;
		    }
		} else {
		    linha[j] = v;
		}
	    }
	    linhas.add(linha);
	}
	try {
	    ManipulaBD bd = UtilsSagres.conectaBancoUG();
	    try {
		for (Object excluido : excluidos) {
		    bd.executeUpdate("DELETE FROM " + nomeTabela + " WHERE " + id + " = ?", excluido);
		}
		for (Object[] linha : linhas) {
		    if (linha[colunas.length] == null) {
			List<Object> valores = new ArrayList<Object>(Arrays.asList(linha).subList(0, colunas.length));
			String colunasInsert = nomes;
			for (Map.Entry<String, Object> fixo : fixos.entrySet()) {
			    if (!fixo.getKey().contains(" ")) {
				colunasInsert += ", " + fixo.getKey();
				valores.add(fixo.getValue());
			    }
			}
			bd.executeUpdate("INSERT INTO " + nomeTabela + " (" + colunasInsert + ") VALUES ("
				+ "?, ".repeat(valores.size() - 1) + "?)", valores.toArray());
		    } else {
			bd.executeUpdate("UPDATE " + nomeTabela + " SET " + nomes.replace(", ", " = ?, ") + " = ? WHERE "
				+ id + " = ?", linha);
		    }
		}
	    } finally {
		bd.desconecta();
	    }
	} catch (Exception e) {
	    erro(e);
	}
	filtra(fixos);
    }

    private void aviso(String texto) {
	JOptionPane.showMessageDialog(this, texto, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    private void erro(Exception e) {
	e.printStackTrace();
	JOptionPane.showMessageDialog(this, "Erro no banco de dados:\n" + e.getMessage(), "Erro...",
		JOptionPane.ERROR_MESSAGE);
    }
}

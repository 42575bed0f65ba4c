package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One JDBC connection, in auto-commit, for the SQL that the program runs outside JPA. The values
 * given after the SQL fill its '?' parameters in order.
 */
public class ManipulaBD {

    private final Connection connection;

    private ResultSet rs;

    public ManipulaBD(String usuario, String senha, String url, String driver) throws ClassNotFoundException,
	    SQLException {
	Class.forName(driver);
	connection = DriverManager.getConnection(url, usuario, senha);
    }

    public int executeUpdate(String sql, Object... valores) throws SQLException {
	try (PreparedStatement ps = prepara(sql, valores)) {
	    return ps.executeUpdate();
	}
    }

    /**
     * Runs the query; its rows are read through getRs().
     */
    public void consulta(String sql, Object... valores) throws SQLException {
	rs = prepara(sql, valores).executeQuery();
    }

    /**
     * Runs the query and returns its rows, each as the array of its columns.
     */
    public List<Object[]> linhas(String sql, Object... valores) throws SQLException {
	List<Object[]> linhas = new ArrayList<Object[]>();
	try (PreparedStatement ps = prepara(sql, valores); ResultSet resultado = ps.executeQuery()) {
	    while (resultado.next()) {
		Object[] linha = new Object[resultado.getMetaData().getColumnCount()];
		for (int i = 0; i < linha.length; i++) {
		    linha[i] = resultado.getObject(i + 1);
		}
		linhas.add(linha);
	    }
	}
	return linhas;
    }

    private PreparedStatement prepara(String sql, Object... valores) throws SQLException {
	PreparedStatement ps = connection.prepareStatement(sql);
	for (int i = 0; i < valores.length; i++) {
	    ps.setObject(i + 1, valores[i]);
	}
	return ps;
    }

    public ResultSet getRs() {
	return rs;
    }

    public Connection getConnection() {
	return connection;
    }

    /**
     * Closes the connection; calling it again does nothing.
     */
    public void desconecta() throws SQLException {
	if (!connection.isClosed()) {
	    connection.close();
	}
    }
}

package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection, in auto-commit, for the SQL that the program runs outside JPA.
 */
public class ManipulaBD {

    private final Connection connection;

    private ResultSet rs;

    public ManipulaBD(String usuario, String senha, String url, String driver) throws ClassNotFoundException,
	    SQLException {
	Class.forName(driver);
	connection = DriverManager.getConnection(url, usuario, senha);
    }

    public int executeUpdate(String sql) throws SQLException {
	try (Statement stm = connection.createStatement()) {
	    return stm.executeUpdate(sql);
	}
    }

    /**
     * Runs the query; its rows are read through getRs().
     */
    public void consulta(String sql) throws SQLException {
	rs = connection.createStatement().executeQuery(sql);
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

package br.gov.pe.tce.sagres.utilssagres;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The settings file, configuracao.properties in the working folder (or the file that the system
 * property "configuracao" names): the kind of base, its user and password, and the connection of
 * the main base and of the UG base, given as the hibernate.connection.* values of the persistence
 * unit.
 */
public class ConfigDB {

    private final Properties propriedades = new Properties();

    public ConfigDB() throws IOException {
	try (Reader reader = Files.newBufferedReader(
		Paths.get(System.getProperty("configuracao", "configuracao.properties")), StandardCharsets.UTF_8)) {
	    propriedades.load(reader);
	}
    }

    /**
     * True for the embedded Derby base; false for SQL Server.
     */
    public boolean isBancoEmbutido() {
	return Boolean.parseBoolean(propriedades.getProperty("banco.embutido"));
    }

    public String getUsuario() {
	return propriedades.getProperty("banco.usuario");
    }

    public String getSenha() {
	return propriedades.getProperty("banco.senha");
    }

    public Map<String, String> getParametrosBancoPrincipal() {
	return parametros("banco.principal.url");
    }

    public Map<String, String> getParametrosBancoUG() {
	return parametros("banco.ug.url");
    }

    private Map<String, String> parametros(String chaveUrl) {
	Map<String, String> parametros = new HashMap<String, String>();
	parametros.put("hibernate.connection.url", propriedades.getProperty(chaveUrl));
	parametros.put("hibernate.connection.driver_class", propriedades.getProperty("banco.driver"));
	parametros.put("hibernate.connection.username", getUsuario());
	parametros.put("hibernate.connection.password", getSenha());
	return parametros;
    }
}

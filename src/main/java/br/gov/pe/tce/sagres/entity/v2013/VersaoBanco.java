/*
 * Maps TCE.VERSAOBANCO rows: the schema number of the UG base and its description, with an id the
 * database generates on insert.
 */
package br.gov.pe.tce.sagres.entity.v2013;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The schema number a UG base is at (TCE.VERSAOBANCO).
 */
@Entity
@Table(schema = "TCE", name = "VERSAOBANCO")
public class VersaoBanco {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_VERSAOBANCO")
    private Integer id;

    /**
     * Stored as text, so it is read and written as a String, not as a number.
     */
    @Column(name = "NU_VERSAO")
    private String numero;

    @Column(name = "DE_VERSAO")
    private String descricao;

    public String getNumero() {
	return numero;
    }

    public void setNumero(String numero) {
	this.numero = numero;
    }

    public void setDescricao(String descricao) {
	this.descricao = descricao;
    }
}

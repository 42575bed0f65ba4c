package br.gov.pe.tce.sagres.entity.v2013;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A unidade gestora (TCE.UGESTORA) and the competência (month and year of reference) it works in.
 */
@Entity
@Table(schema = "TCE", name = "UGESTORA")
public class UnidadeGestora {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_UGESTORA")
    private Integer id;

    @Column(name = "NU_UGESTORA")
    private String codigoUG;

    @Column(name = "DE_UGESTORA")
    private String descricao;

    @Column(name = "DT_MESREFERENCIA")
    private Integer mesReferencia;

    @Column(name = "DT_ANOREFERENCIA")
    private Integer anoReferencia;

    public Integer getId() {
	return id;
    }

    public String getCodigoUG() {
	return codigoUG;
    }

    public String getDescricao() {
	return descricao;
    }

    public Integer getMesReferencia() {
	return mesReferencia;
    }

    public Integer getAnoReferencia() {
	return anoReferencia;
    }

    /**
     * How the login lists the UG: code and name.
     */
    @Override
    public String toString() {
	return codigoUG + " - " + descricao;
    }
}

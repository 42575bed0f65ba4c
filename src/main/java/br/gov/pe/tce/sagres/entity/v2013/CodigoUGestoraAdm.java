/*
 * Reads each UG administrativa that the main base lists for a UG (its number, description and
 * status) and exposes these through getters only.
 */
package br.gov.pe.tce.sagres.entity.v2013;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A UG administrativa as the main base lists it for a UG (TCE.CODIGO_UGESTORAADM).
 */
@Entity
@Table(schema = "TCE", name = "CODIGO_UGESTORAADM")
public class CodigoUGestoraAdm {

    /**
     * Not generated: the id is the one already stored in the main base.
     */
    @Id
    @Column(name = "ID_CODIGOUGESTORAADM")
    private Integer id;

    @Column(name = "NU_CODUGESTORAADM")
    private String numeroUGAdm;

    @Column(name = "DE_UGESTORAADM")
    private String descricao;

    @Column(name = "ST_UGESTORAADM")
    private Integer status;

    /**
     * The UG this code belongs to, joined on ID_UGESTORA; the class offers no getter for it.
     */
    @ManyToOne
    @JoinColumn(name = "ID_UGESTORA")
    private UnidadeGestora codigoUnidadeGestora;

    public String getNumeroUGAdm() {
	return numeroUGAdm;
    }

    public String getDescricao() {
	return descricao;
    }

    public Integer getStatus() {
	return status;
    }
}

/*
 * Maps the UG base's TCE.UGESTORAADM rows. The setters fill a new row from a main-base
 * CodigoUGestoraAdm (number, description and status) and tie it to a UG of this base, while the
 * database assigns the id.
 */
package br.gov.pe.tce.sagres.entity.v2013;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A UG administrativa of the UG base (TCE.UGESTORAADM), copied from the main base's
 * CodigoUGestoraAdm.
 */
@Entity
@Table(schema = "TCE", name = "UGESTORAADM")
public class UnidadeGestoraAdm {

    /**
     * IDENTITY: a new object keeps a null id until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_UGESTORAADM")
    private Integer id;

    @Column(name = "NU_CODUGESTORAADM")
    private String numeroUGAdm;

    @Column(name = "DE_UGESTORAADM")
    private String descricao;

    @Column(name = "ST_UGESTORAADM")
    private Integer status;

    /**
     * The owning UG, stored in ID_UGESTORA; CadLotacao filters the administrativas of the
     * logged-in UG by this column.
     */
    @ManyToOne
    @JoinColumn(name = "ID_UGESTORA")
    private UnidadeGestora unidadeGestora;

    public String getNumeroUGAdm() {
	return numeroUGAdm;
    }

    public void setNumeroUGAdm(String numeroUGAdm) {
	this.numeroUGAdm = numeroUGAdm;
    }

    public void setDescricao(String descricao) {
	this.descricao = descricao;
    }

    public void setStatus(Integer status) {
	this.status = status;
    }

    public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
	this.unidadeGestora = unidadeGestora;
    }
}

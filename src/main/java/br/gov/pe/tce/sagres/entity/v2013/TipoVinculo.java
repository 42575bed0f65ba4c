/*
 * Maps each TCE.TIPO_VINCULO row to its id and number, with no accessors.
 */
package br.gov.pe.tce.sagres.entity.v2013;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A vínculo (TCE.TIPO_VINCULO), looked up by its number.
 */
@Entity
@Table(schema = "TCE", name = "TIPO_VINCULO")
public class TipoVinculo {

    /**
     * Not generated: the id is the one already stored in the base.
     */
    @Id
    @Column(name = "ID_TIPOVINCULO")
    private Integer id;

    @Column(name = "NU_TIPOVINCULO")
    private Integer numero;
}

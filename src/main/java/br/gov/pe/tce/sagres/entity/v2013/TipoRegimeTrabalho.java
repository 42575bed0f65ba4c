package br.gov.pe.tce.sagres.entity.v2013;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A regime de trabalho (TCE.TIPO_REGIMETRABALHO), looked up by its number.
 */
@Entity
@Table(schema = "TCE", name = "TIPO_REGIMETRABALHO")
public class TipoRegimeTrabalho {

    @Id
    @Column(name = "ID_TIPOREGIMETRABALHO")
    private Integer id;

    @Column(name = "NU_TIPOREGIMETRABALHO")
    private Integer numero;
}

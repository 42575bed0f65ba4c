package br.gov.pe.tce.sagres.entity.v2013;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An ato de pessoal (TCE.TIPO_ATOPESSOAL), looked up by its number.
 */
@Entity
@Table(schema = "TCE", name = "TIPO_ATOPESSOAL")
public class TipoAtoPessoal {

    @Id
    @Column(name = "ID_TIPOATOPESSOAL")
    private Integer id;

    @Column(name = "NU_TIPOATOPESSOAL")
    private Integer numero;
}

package br.gov.pe.tce.sagres.entity.v2013;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A pair of atos de pessoal: the entrada and the saída that ends it (TCE.RELACIONAMENTO_ATOPESSOAL).
 */
@Entity
@Table(schema = "TCE", name = "RELACIONAMENTO_ATOPESSOAL")
public class RelacionamentoAtoPessoal {

    @Id
    @Column(name = "ID_RELACIONAMENTOATOPESSOAL")
    private Integer id;

    @ManyToOne
    @JoinColumn(name = "ID_TIPOATOPESSOAL_ENTRADA")
    private TipoAtoPessoal tipoAtoPessoalEntrada;

    @ManyToOne
    @JoinColumn(name = "ID_TIPOATOPESSOAL_SAIDA")
    private TipoAtoPessoal tipoAtoPessoalSaida;
}

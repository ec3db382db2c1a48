/*
 * Maps one row of webhook_txid_store_tbl that links a request id to the response id and access
 * token later received for it. Lombok generates accessors, equals, hashCode and toString over the
 * fields, and JSON output leaves out null fields.
 */
package com.albelio.webhook.entities;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "webhook_txid_store_tbl")
@EqualsAndHashCode
@JsonInclude(value = Include.NON_NULL)
@ToString
@Getter
@Setter
public class WebHookTxStoreEntity extends AuditModel{
	private static final long serialVersionUID = 6150605823854642631L;

	/**
	 * Hibernate's increment strategy assigns the next id from the highest value it has seen,
	 * counting within this application rather than using a database sequence.
	 */
	@Id
    @GenericGenerator(name = "serial", strategy = "increment")
    @GeneratedValue(generator = "serial")
	private Long id;
	
	@Column(name="webhook_tx_req_id")
	private String webhookTxRequestId;
	
	@Column(name="webhook_tx_res_id")
	private String webhookTxResponseId;
	
	@Column(name="hip_access_token")
	private String accessToken;
	
	@Column(name="webhook_comsumed_url")
	private String webhookConsumedUrl;
}

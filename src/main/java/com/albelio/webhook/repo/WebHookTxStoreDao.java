/*
 * Spring Data JPA repository for the stored rows. It derives the lookup query from the method
 * name.
 */
package com.albelio.webhook.repo;

import com.albelio.webhook.entities.WebHookTxStoreEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface WebHookTxStoreDao extends JpaRepository<WebHookTxStoreEntity, Long>
{
	/**
	 * Returns every row whose webhookTxRequestId equals the argument, or an empty list when none
	 * does.
	 */
	List<WebHookTxStoreEntity> findByWebhookTxRequestId(String requestId);
}

/*
 * Spring Data JPA repository for delivery tasks: finds the single task for a group and profile
 * pair, or every task in a group whose end time is after a given date.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.DeliveryTaskEntity;

import java.util.ArrayList;
import java.util.Date;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DeliveryTaskRepository extends JpaRepository<DeliveryTaskEntity, Long> {
	  DeliveryTaskEntity findByGroup_groupIdAndProfile_profileId(Long groupId, Long profileId);

	  ArrayList<DeliveryTaskEntity> findByEndTimeGreaterThanAndGroup_groupId(
			  Date endTime, Long groupId);
}

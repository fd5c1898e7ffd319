/*
 * Spring Data JPA repository for delivery history rows keyed by a Long id. Derived finders filter
 * by delivery status, serial number, group or profile. Three JPQL bulk updates change one
 * delivery's status, download status, or kitting status and detail, matched by deliveryId.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.DeliveryHistoryEntity;

import java.util.ArrayList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface DeliveryRepository extends JpaRepository<DeliveryHistoryEntity, Long> {
	  /**
	   * An underscore steps into the associated entity, so Group_groupId matches on the linked
	   * group's groupId. No match yields an empty list.
	   */
	  ArrayList<DeliveryHistoryEntity> findByGroup_groupId(Long groupId);
	  ArrayList<DeliveryHistoryEntity> findByProfile_profileId(Long profileId);
	  ArrayList<DeliveryHistoryEntity> findByDeliveryStatusAndSerialNumberAndGroup_groupId(
			  int deliveryStatus, String serialNumber, Long group);
	  
	  /**
	   * Single-result finders return null when nothing matches and throw
	   * IncorrectResultSizeDataAccessException when more than one row does.
	   */
	  DeliveryHistoryEntity findByDeliveryId(Long deliveryId);
	  DeliveryHistoryEntity findByDeliveryIdAndGroup_groupId(Long deliveryId, Long groupId);
	  DeliveryHistoryEntity findBySerialNumberAndGroup_groupIdAndProfile_profileId
		  		  (String serialNumber, Long groupId, Long profileId);
	  
	  ArrayList<DeliveryHistoryEntity> findByGroup_groupIdAndProfile_profileId(Long groupId, Long profileId);
	  
	  @Modifying
	  @Transactional
	  @Query("update DeliveryHistoryEntity de set de.deliveryStatus = :status where de.deliveryId = :deliveryId")
	  void updateStatusByDeliveryId(@Param("status") int status, @Param("deliveryId") Long deliveryId );
	  
	  @Modifying
	  @Transactional
	  @Query("update DeliveryHistoryEntity de set de.downloadStatus = :status where de.deliveryId = :deliveryId")
	  void updateDownloadStatusByDeliveryId(@Param("status") int downloadStatus, @Param("deliveryId") Long deliveryId );
	   
	  @Modifying
	  @Transactional
	  @Query("update DeliveryHistoryEntity de set de.kittingStatus = :status,de.kittingDetail = :kittingDetail where de.deliveryId = :deliveryId")
	  void updateSetKittingDataStatusByDeliveryId(@Param("status") int status, @Param("kittingDetail") String kittingDetail, @Param("deliveryId") Long deliveryId );


}

/*
 * Spring Data JPA repository for devices keyed by a String id, with lookups by group, model,
 * version, serial number, token and status. The status flag is written by a bulk update matched on
 * device token and can be read back with findByStatusAndDeviceToken.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.DeviceEntity;

import java.util.ArrayList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface DevicesRepository extends JpaRepository<DeviceEntity, String> {

	  ArrayList<DeviceEntity> findByGroup_groupId(Long groupId);
	  ArrayList<DeviceEntity> findByStatusAndGroup_groupId(
			  boolean status, Long groupId);
	  ArrayList<DeviceEntity> findByModel_modelId(Long modelId);
	  ArrayList<DeviceEntity> findByVersion_versionId(Long versionId);

	  DeviceEntity findBySerialNumber(String serialNumber);
	  DeviceEntity findBySerialNumberAndGroup_groupId(String serialNumber, Long groupId);
	  DeviceEntity findByDeviceTokenAndGroup_groupId(String deviceToken, Long groupId);
	  
	  /**
	   * Every row with this token is updated, not just one entity. Entities already loaded in the
	   * persistence context are not refreshed.
	   */
	  @Modifying
	  @Transactional
	  @Query("update DeviceEntity de set de.status = :status where de.deviceToken = :deviceToken")
	  void updateStatusByDeviceToken(@Param("status") boolean status, @Param("deviceToken") String deviceToken );
	  
	  DeviceEntity findByStatusAndDeviceToken(boolean status, String deviceToken);
	  
	  
}

/*
 * Spring Data JPA repository for profiles: lists them by group, model or version, and fetches one
 * by id or display name, optionally within a group.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.ProfileEntity;

import java.util.ArrayList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProfilesRepository extends JpaRepository<ProfileEntity, Long> {
  ArrayList<ProfileEntity> findByGroup_groupId(Long groupId);
  ArrayList<ProfileEntity> findByModel_modelId(Long modelId);
  ArrayList<ProfileEntity> findByVersion_versionId(Long versionId);

  ProfileEntity findByDisplayName(String displayName);
  /**
   * The group id here is a primitive long, so callers cannot pass null.
   */
  ProfileEntity findByDisplayNameAndGroup_groupId(String profileName, long groupId);
  ProfileEntity findByProfileIdAndGroup_groupId(Long profileId, Long groupId);
}

/*
 * Spring Data JPA repository for groups. The UserGroups_User_UserId path walks from a group
 * through its user link rows to the user's userId, so lookups can return only the groups a given
 * user belongs to.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.GroupEntity;

import java.util.ArrayList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupRepository extends JpaRepository<GroupEntity, Long> {
  ArrayList<GroupEntity> findByUserGroups_User_UserId(String userId);
  GroupEntity findByGroupIdAndUserGroups_User_UserId(Long groupId, String userId);

  GroupEntity findByDisplayName(String displayName);
  GroupEntity findByEnrollmentId(String enrollmentId);
  GroupEntity findByGroupId(Long groupId);
  ArrayList<GroupEntity> findAllByGroupId(Long groupId);
}

/*
 * Spring Data JPA repository for user-to-group link rows, listing every link for one user id or
 * for one group id.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.UserGroupEntity;

import java.util.ArrayList;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserGroupsRepository extends JpaRepository<UserGroupEntity, Long> {
  ArrayList<UserGroupEntity> findByUser_userId(String userId);
  ArrayList<UserGroupEntity> findByGroup_groupId(Long groupId);
}

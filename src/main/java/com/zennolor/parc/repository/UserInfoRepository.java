/*
 * Spring Data JPA repository for users keyed by a String user id. findByUserIdAndEnabled lets
 * login skip disabled accounts.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.UserEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserInfoRepository extends JpaRepository<UserEntity, String> {
	UserEntity findByUserId(String userId);
	UserEntity findByDisplayName(String userName);
	UserEntity findByUserIdAndEnabled(String userId, boolean enabled); 
}

/*
 * Spring Data JPA repository for OS versions, with a single-result lookup by the OS version
 * string.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.VersionEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VersionsRepository extends JpaRepository<VersionEntity, Long> {
  VersionEntity findByOsVersion(String osVersion);
}

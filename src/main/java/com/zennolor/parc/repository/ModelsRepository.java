/*
 * Spring Data JPA repository for device models, adding a single-result lookup by model name that
 * returns null when none matches.
 */
package com.zennolor.parc.repository;

import com.zennolor.parc.entity.ModelEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ModelsRepository extends JpaRepository<ModelEntity, Long> {
  ModelEntity findByModelName(String modelName);
}

package de.tortaro.radio.domain.model

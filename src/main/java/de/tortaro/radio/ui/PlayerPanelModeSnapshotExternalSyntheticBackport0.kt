package de.tortaro.radio.ui

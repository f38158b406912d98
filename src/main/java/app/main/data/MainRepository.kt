package app.main.data

// What PhotoRepository is built with; PhotoRepository keeps nothing of it, so the tree gives it no job.
class MainRepository

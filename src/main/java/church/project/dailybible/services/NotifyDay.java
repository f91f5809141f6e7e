package church.project.dailybible.services;

import church.project.dailybible.model.CheckingLecture;

/**
 * The day a notification is for: the same year, month (1-12) and day as a checked day.
 */
class NotifyDay extends CheckingLecture {
}
